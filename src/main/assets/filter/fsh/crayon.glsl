precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    vec3 poster = floor(c.rgb * 5.0 + 0.5) / 5.0;
    vec2 px = vTextureCoord / texelSize;
    float grain = fract(sin(dot(floor(px / 2.0), vec2(12.9898, 78.233))) * 43758.5453);
    float edge = length(texture2D(inputTexture, vTextureCoord + texelSize).rgb - c.rgb);
    vec3 rgb = mix(poster, vec3(1.0), grain * 0.25) * (1.0 - smoothstep(0.1, 0.3, edge) * 0.7);
    gl_FragColor = vec4(rgb, c.a);
}
