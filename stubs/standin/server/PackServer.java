/*
 * Stand-in for the download hosts the app names for its plain-URL sticker packs, filter packs and
 * thumbnails: a small HTTP server on this machine (127.0.0.1) that makes placeholder packs and
 * images, and the setting that sends the app's downloads (OkGo) and thumbnails (Glide) to it.
 */
package standin.server;

import android.content.Context;

import com.brinelin.imageeditlibrary.editimage.FilterShop.FilterShop;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.lzy.okgo.OkGo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

public final class PackServer {

    /**
     * Starts the server and points OkGo's client and Glide at it; returns its port.
     */
    public static int start(Context context) {
        final ServerSocket socket;
        try {
            socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        final int port = socket.getLocalPort();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    Socket client;
                    try {
                        client = socket.accept();
                    } catch (IOException e) {
                        return;
                    }
                    try {
                        serve(client);
                    } catch (IOException | RuntimeException e) {
                        // only this client's download fails
                    }
                }
            }
        }, "PackServer");
        thread.setDaemon(true);
        thread.start();
        // Every OkGo request, whatever its host or scheme, is sent to this server as plain http,
        // so any path that does not end in .png or .zip gets a 404 instead of the real host's
        // answer.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                return chain.proceed(request.newBuilder().url(local(request.url(), port)).build());
            }
        }).build());
        // Every Glide load of a URL, not only the thumbnails, is rewritten to this server, so
        // images from any other host also come back as placeholders or as a 404.
        Glide.get(context).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @Override
            public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
                return new StreamModelLoader<GlideUrl>() {
                    @Override
                    public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
                        return new HttpUrlFetcher(new GlideUrl(local(HttpUrl.get(url.toStringUrl()), port).toString()));
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
        return port;
    }

    static HttpUrl local(HttpUrl url, int port) {
        return url.newBuilder().scheme("http").host("127.0.0.1").port(port).build();
    }

    static void serve(Socket client) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
            // The method and headers are read but never used, so any request for a path gets the
            // same reply.
            String[] requestLine = in.readLine().split(" ");
            for (String header = in.readLine(); header != null && header.length() > 0; header = in.readLine()) {
                // headers are not needed
            }
            String path = requestLine[1].replaceAll("[?#].*", "");
            String name = path.replaceAll(".*/", "");
            // A .png name gets a flat 64x64 image of one colour taken from the name, not the
            // picture a real host holds. A .zip name gets a generated pack. Any other name gets a
            // 404.
            byte[] body = name.endsWith(".png") ? png(0xFF000000 | name.hashCode(), 64)
                    : !name.endsWith(".zip") ? null
                    : path.startsWith("/camera_filter/") ? filterPack(name.substring(0, name.length() - 4))
                    : pack(name.substring(0, name.length() - 4));
            OutputStream out = client.getOutputStream();
            String status = body == null ? "404 Not Found" : "200 OK";
            body = body == null ? new byte[0] : body;
            out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length
                    + "\r\nContent-Type: application/octet-stream\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
            out.write(body);
            out.flush();
        } finally {
            client.close();
        }
    }

    /** A sticker effect pack: name/params.txt (a group with one face sticker) and its frames. */
    static byte[] pack(String name) throws IOException {
        String params = "{\"filterlist\":[{\"name\":\"sticker\",\"type\":\"dsticker\",\"data\":{\"count\":1,"
                + "\"tips\":\"need_face\",\"itemList\":[{\"type\":\"D\",\"width\":64,\"height\":64,\"frames\":3,"
                + "\"folderName\":\"sticker\",\"frameDuration\":200,\"alignIndexLst\":[43],\"alignY\":-0.8,"
                + "\"scaleWidth\":1.0,\"leftIndex\":0,\"rightIndex\":32}]}}],"
                + "\"sections\":[{\"sectionname\":\"main\",\"tips\":\"need_face\",\"filterlist\":[\"sticker\"]}],"
                + "\"statemachine\":[],\"initsection\":\"main\"}";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name + "/params.txt"));
        zip.write(params.getBytes("UTF-8"));
        for (int i = 0; i < 3; i++) {
            zip.putNextEntry(new ZipEntry(name + "/sticker/sticker_00" + i + ".png"));
            // Every sticker frame is a flat square of one colour, not a drawn sticker.
            zip.write(png(0xFF000000 | (name.hashCode() + i * 0x404040), 64));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * A filter pack of the shop: for each lookup table that the shop names for the pack, the table
     * (512x512, 8x8 tiles of 64x64: blue picks the tile, red and green the place in it) taking each
     * colour a quarter of the way to a colour made from the table's name, and its thumbnail; none
     * for a pack the shop does not name.
     */
    static byte[] filterPack(String name) throws IOException {
        String[] luts = FilterShop.getLutFileNames(name);
        if (luts == null) {
            return null;
        }
        String[] thumbs = FilterShop.getThumbPaths("", name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < luts.length; i++) {
            final int tint = luts[i].hashCode();
            zip.putNextEntry(new ZipEntry(luts[i]));
            zip.write(png(512, new IntBinaryOperator() {
                @Override
                public int applyAsInt(int x, int y) {
                    int r = x % 64 * 255 / 63, g = y % 64 * 255 / 63, b = (y / 64 * 8 + x / 64) * 255 / 63;
                    // Each lookup colour is moved a quarter of the way toward the tint. This gives
                    // a tinted filter, not the look of the shop's real filter.
                    return 0xFF000000 | (r * 3 + (tint >> 16 & 0xFF)) / 4 << 16
                            | (g * 3 + (tint >> 8 & 0xFF)) / 4 << 8 | (b * 3 + (tint & 0xFF)) / 4;
                }
            }));
            zip.putNextEntry(new ZipEntry(thumbs[i].replaceAll(".*/", "")));
            zip.write(png(0xFF000000 | tint, 64));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** A size x size PNG of one colour. */
    static byte[] png(final int argb, int size) throws IOException {
        return png(size, new IntBinaryOperator() {
            @Override
            public int applyAsInt(int x, int y) {
                return argb;
            }
        });
    }

    /** A size x size PNG whose colour at x, y the given function gives. */
    static byte[] png(int size, IntBinaryOperator colour) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(pixels);
        for (int y = 0; y < size; y++) {
            deflater.write(0);
            for (int x = 0; x < size; x++) {
                int argb = colour.applyAsInt(x, y);
                deflater.write(new byte[]{(byte) (argb >> 16), (byte) (argb >> 8), (byte) argb, (byte) (argb >>> 24)});
            }
        }
        deflater.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(header);
        data.writeInt(size);
        data.writeInt(size);
        data.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        stream.writeInt(data.length);
        byte[] typeBytes = type.getBytes("ISO-8859-1");
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }
}
