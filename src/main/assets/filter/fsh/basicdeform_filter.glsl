precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform float time;
void main() {
    vec2 uv = vTextureCoord + vec2(sin(vTextureCoord.y * 20.0 + time * 3.0), cos(vTextureCoord.x * 20.0 + time * 3.0)) * 0.01;
    gl_FragColor = texture2D(inputTexture, clamp(uv, 0.0, 1.0));
}
