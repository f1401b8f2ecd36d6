// drawMask 0 copies the frame; 1-3 draw the moved mesh of that face, the frame seen through
// it tinted by the mask's alpha.
precision mediump float;
varying vec2 textureCoordinate;
varying vec2 textureCoordinate2;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform int drawMask;

void main()
{
    vec4 frame = texture2D(inputImageTexture, textureCoordinate);
    if (drawMask == 0) {
        gl_FragColor = frame;
        return;
    }
    vec4 mask = drawMask == 1 ? texture2D(inputImageTexture2, textureCoordinate2)
            : drawMask == 2 ? texture2D(inputImageTexture3, textureCoordinate2)
            : texture2D(inputImageTexture4, textureCoordinate2);
    gl_FragColor = vec4(mix(frame.rgb, mask.rgb, mask.a), 1.0);
}
