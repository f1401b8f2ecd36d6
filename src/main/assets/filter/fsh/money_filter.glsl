precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec2 px = vTextureCoord / texelSize;
    float wave = sin((px.y + sin(px.x * 0.05) * 8.0) * 0.6) * 0.5 + 0.5;
    float ink = step(luma, wave);
    gl_FragColor = vec4(mix(vec3(0.85, 0.92, 0.8), vec3(0.1, 0.3, 0.15), ink), c.a);
}
