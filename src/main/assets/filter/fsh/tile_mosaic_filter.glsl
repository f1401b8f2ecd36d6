precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 14.0;
    vec2 cell = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
    vec4 c = texture2D(inputTexture, cell);
    vec2 p = abs(vTextureCoord - cell) / cellSize;
    float grout = step(0.42, max(p.x, p.y));
    gl_FragColor = vec4(mix(c.rgb, vec3(0.85), grout), c.a);
}
