precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 10.0;
    vec2 cell = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
    vec4 c = texture2D(inputTexture, cell);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec2 p = floor(fract(vTextureCoord / cellSize) * 5.0);
    float glyph;
    if (luma < 0.2) glyph = 0.0;
    else if (luma < 0.4) glyph = p.x == 2.0 && p.y == 2.0 ? 1.0 : 0.0;
    else if (luma < 0.6) glyph = p.y == 2.0 && p.x > 0.0 && p.x < 4.0 ? 1.0 : 0.0;
    else if (luma < 0.8) glyph = (p.x == 2.0 || p.y == 2.0) && p.x > 0.0 && p.x < 4.0 && p.y > 0.0 && p.y < 4.0 ? 1.0 : 0.0;
    else glyph = p.x == p.y || p.x == 4.0 - p.y || p.x == 2.0 || p.y == 2.0 ? 1.0 : 0.0;
    gl_FragColor = vec4(c.rgb * glyph, c.a);
}
