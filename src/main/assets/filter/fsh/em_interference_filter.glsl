precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform float time;
float noise(float y) {
    return fract(sin(y * 12.9898 + floor(time * 10.0) * 78.233) * 43758.5453);
}
void main() {
    float line = floor(vTextureCoord.y * 60.0);
    float jump = step(0.9, noise(line)) * (noise(line + 1.0) - 0.5) * 0.08;
    vec2 uv = vec2(fract(vTextureCoord.x + jump), vTextureCoord.y);
    float r = texture2D(inputTexture, uv + vec2(0.006, 0.0)).r;
    vec4 c = texture2D(inputTexture, uv);
    float b = texture2D(inputTexture, uv - vec2(0.006, 0.0)).b;
    gl_FragColor = vec4(r, c.g, b, c.a);
}
