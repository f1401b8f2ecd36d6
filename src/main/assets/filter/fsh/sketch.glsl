precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
float luma(vec2 offset) {
    return dot(texture2D(inputTexture, vTextureCoord + offset * texelSize).rgb, vec3(0.299, 0.587, 0.114));
}
void main() {
    float center = luma(vec2(0.0));
    float around = (luma(vec2(-1.0, 0.0)) + luma(vec2(1.0, 0.0)) + luma(vec2(0.0, -1.0)) + luma(vec2(0.0, 1.0))) * 0.25;
    float pencil = 1.0 - clamp(abs(center - around) * 6.0, 0.0, 1.0);
    gl_FragColor = vec4(vec3(pencil * (0.85 + 0.15 * center)), 1.0);
}
