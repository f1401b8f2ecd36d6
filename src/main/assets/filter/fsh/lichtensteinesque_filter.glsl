precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec2 cellSize = texelSize * 6.0;
    vec2 cell = (floor(vTextureCoord / cellSize) + 0.5) * cellSize;
    vec4 c = texture2D(inputTexture, vTextureCoord);
    vec3 poster = floor(texture2D(inputTexture, cell).rgb * 3.0 + 0.5) / 3.0;
    float luma = dot(poster, vec3(0.299, 0.587, 0.114));
    float spot = step(length((vTextureCoord - cell) / cellSize), 0.5 * (1.0 - luma) + 0.1);
    vec3 rgb = mix(poster, poster * 0.6, spot);
    float dx = length(texture2D(inputTexture, vTextureCoord + vec2(texelSize.x, 0.0)).rgb - c.rgb);
    float dy = length(texture2D(inputTexture, vTextureCoord + vec2(0.0, texelSize.y)).rgb - c.rgb);
    gl_FragColor = vec4(rgb * (1.0 - step(0.25, dx + dy)), c.a);
}
