precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 8.0;
    vec2 cell = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
    vec4 c = texture2D(inputTexture, cell);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    float d = length((vTextureCoord - cell) / cellSize);
    gl_FragColor = vec4(vec3(step(sqrt(1.0 - luma) * 0.7, d)), c.a);
}
