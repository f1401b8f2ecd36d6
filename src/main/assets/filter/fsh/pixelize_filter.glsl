precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 16.0;
    gl_FragColor = texture2D(inputTexture, (floor(vTextureCoord / cellSize) + 0.5) * cellSize);
}
