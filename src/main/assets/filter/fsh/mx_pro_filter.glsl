precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    vec4 c = texture2D(inputTexture, vTextureCoord);
    vec3 around = texture2D(inputTexture, vTextureCoord + vec2(texelSize.x, 0.0)).rgb
            + texture2D(inputTexture, vTextureCoord - vec2(texelSize.x, 0.0)).rgb
            + texture2D(inputTexture, vTextureCoord + vec2(0.0, texelSize.y)).rgb
            + texture2D(inputTexture, vTextureCoord - vec2(0.0, texelSize.y)).rgb;
    vec3 sharp = c.rgb * 2.0 - around * 0.25;
    gl_FragColor = vec4(clamp((sharp - 0.5) * 1.15 + 0.5, 0.0, 1.0), c.a);
}
