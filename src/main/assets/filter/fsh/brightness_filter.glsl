precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    gl_FragColor = vec4(min(c.rgb + 0.15, 1.0), c.a);
}
