precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 rgb = mix(vec3(luma), c.rgb, 0.5) * vec3(1.08, 1.0, 0.85);
    gl_FragColor = vec4(0.12 + min(rgb, 1.0) * 0.8, c.a);
}
