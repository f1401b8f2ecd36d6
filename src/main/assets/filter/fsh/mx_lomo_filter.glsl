precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    vec3 rgb = smoothstep(0.0, 1.0, c.rgb);
    float luma = dot(rgb, vec3(0.299, 0.587, 0.114));
    rgb = mix(vec3(luma), rgb, 1.4) * smoothstep(0.9, 0.25, distance(vTextureCoord, vec2(0.5)));
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
