precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D inputTexture;
uniform vec2 texelSize;
void main() {
    float aspect = texelSize.x / texelSize.y;
    vec2 p = vTextureCoord - 0.5;
    p.y *= aspect;
    float radius = 0.35;
    float d = length(p);
    if (d > radius) {
        gl_FragColor = texture2D(inputTexture, vTextureCoord);
    } else {
        vec3 normal = vec3(p / radius, sqrt(1.0 - d * d / (radius * radius)));
        vec3 ray = refract(vec3(0.0, 0.0, -1.0), normal, 0.71);
        vec2 uv = 0.5 - ray.xy * vec2(0.5, 0.5 / aspect) * 0.8;
        gl_FragColor = texture2D(inputTexture, clamp(uv, 0.0, 1.0));
    }
}
