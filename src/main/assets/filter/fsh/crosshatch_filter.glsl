precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    float luma = dot(c.rgb, vec3(0.299, 0.587, 0.114));
    vec2 px = vTextureCoord / texelSize;
    float ink = 0.0;
    if (luma < 0.8 && mod(px.x + px.y, 10.0) < 1.5) ink = 1.0;
    if (luma < 0.6 && mod(px.x - px.y, 10.0) < 1.5) ink = 1.0;
    if (luma < 0.4 && mod(px.x + px.y - 5.0, 10.0) < 1.5) ink = 1.0;
    if (luma < 0.2 && mod(px.x - px.y - 5.0, 10.0) < 1.5) ink = 1.0;
    gl_FragColor = vec4(vec3(1.0 - ink), c.a);
}
