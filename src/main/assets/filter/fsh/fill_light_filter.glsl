precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(c.rgb + (1.0 - c.rgb) * 0.45 * (1.0 - luma) * (1.0 - luma), c.a);
}
