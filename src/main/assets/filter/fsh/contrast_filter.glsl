precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    gl_FragColor = vec4(clamp((c.rgb - 0.5) * 1.5 + 0.5, 0.0, 1.0), c.a);
}
