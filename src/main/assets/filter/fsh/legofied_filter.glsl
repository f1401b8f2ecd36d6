precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 20.0;
    vec2 cell = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
    vec4 c = texture2D(inputTexture, cell);
    vec2 p = (vTextureCoord - cell) / cellSize;
    float stud = 1.0 - smoothstep(0.28, 0.32, length(p));
    float shade = 1.0 + stud * (p.y - p.x) * 0.8 - (abs(p.x) > 0.45 || abs(p.y) > 0.45 ? 0.2 : 0.0);
    gl_FragColor = vec4(clamp(c.rgb * shade, 0.0, 1.0), c.a);
}
