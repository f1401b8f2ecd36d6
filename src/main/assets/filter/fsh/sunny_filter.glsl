precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    vec3 rgb = c.rgb * vec3(1.12, 1.05, 0.9) + 0.05;
    gl_FragColor = vec4(min(rgb, 1.0), c.a);
}
