precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    gl_FragColor = vec4(clamp(c.rgb * vec3(0.85, 1.12, 0.85) + vec3(0.0, 0.04, 0.0), 0.0, 1.0), c.a);
}
