precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
float luma(vec2 offset) {
    return dot(texture2D(inputTexture, vTextureCoord + offset * texelSize).rgb, vec3(0.299, 0.587, 0.114));
}
void main() {
    float gx = -luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(-1.0, 0.0)) - luma(vec2(-1.0, 1.0))
            + luma(vec2(1.0, -1.0)) + 2.0 * luma(vec2(1.0, 0.0)) + luma(vec2(1.0, 1.0));
    float gy = -luma(vec2(-1.0, -1.0)) - 2.0 * luma(vec2(0.0, -1.0)) - luma(vec2(1.0, -1.0))
            + luma(vec2(-1.0, 1.0)) + 2.0 * luma(vec2(0.0, 1.0)) + luma(vec2(1.0, 1.0));
    gl_FragColor = vec4(vec3(length(vec2(gx, gy))), 1.0);
}
