precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 24.0;
    vec2 cell = floor(vTextureCoord / cellSize);
    vec2 inside = fract(vTextureCoord / cellSize);
    vec2 center = inside.x > inside.y ? vec2(2.0 / 3.0, 1.0 / 3.0) : vec2(1.0 / 3.0, 2.0 / 3.0);
    gl_FragColor = texture2D(inputTexture, (cell + center) * cellSize);
}
