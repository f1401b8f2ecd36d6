precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    gl_FragColor = vec4(vec3(smoothstep(0.3, 0.7, dot(c.rgb, vec3(0.299, 0.587, 0.114)))), c.a);
}
