precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec3 rgb = mix(vec3(luma), c.rgb, 1.6);
    rgb = (rgb - 0.5) * 1.3 + 0.5;
    rgb *= smoothstep(0.85, 0.3, distance(vTextureCoord, vec2(0.5)));
    gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), c.a);
}
