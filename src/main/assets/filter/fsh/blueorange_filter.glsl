precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tone = mix(vec3(0.05, 0.2, 0.55), vec3(1.0, 0.6, 0.15), smoothstep(0.15, 0.85, luma));
    gl_FragColor = vec4(mix(c.rgb, tone * (0.5 + luma), 0.6), c.a);
}
