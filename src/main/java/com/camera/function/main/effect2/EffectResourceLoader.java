/*
 * Unpacks effect zip packages onto disk. Bundled assets from EffectCatalog go into the local
 * effect directory and downloaded zip files go into the online one. Each zip is handled in two
 * passes through ZipExtractor: one stream is read to build the entry map, then the source is
 * reopened and extracted with that map, because the first pass consumes its stream. extractAssets
 * wipes the local directory first and needs EffectCatalog.initEffects and initFilters to have run.
 * I/O failures are swallowed, so a broken package is skipped without notice.
 */
package com.camera.function.main.effect2;

import android.content.Context;
import android.content.res.AssetManager;

import com.camera.function.main.io.IoUtils;
import com.camera.function.main.player.ZipExtractor;
import com.camera.function.main.effect.stats.AppStatistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

public final class EffectResourceLoader {
    private static final AppStatistics resources = new AppStatistics();

    /**
     * Because the local directory is deleted first, the existence check in copyAsset finds nothing
     * and every non-negative-type entry is extracted again.
     */
    public static void extractAssets(Context context) {
        // 删除本项目下LocalEffect文件夹以及里面的所有文件
        deleteRecursively(EffectPaths.getLocalEffectDir());

        // 复制特效资产文件
        for (EffectCatalog.Effect effect : EffectCatalog.effects) {
            // Negative types, such as the "none" filter at -1, have no asset and are skipped.
            if (effect.type >= 0)
                copyAsset(context, effect.path, effect.targetName);
        }

        // 复制滤镜资产文件
        for (EffectCatalog.Filter filter : EffectCatalog.filters) {
            if (filter.type >= 0)
                copyAsset(context, filter.path, filter.targetName);
        }
    }

    /**
     * Opening the asset first doubles as an existence test: a missing asset simply returns. The
     * target check uses only targetName, while extraction writes into the local directory as a
     * whole.
     */
    private static void copyAsset(Context context, String assetPath, String targetName) {
        AssetManager assetManager = context.getAssets();
        InputStream zis = null;

        // 读取资产路径失败，则脱离当前方法
        try {
            zis = assetManager.open(assetPath);
        } catch (IOException x) {
            return;
        }

        // 如果目标文件不存在，则创建该目标文件
        if (!new File(EffectPaths.getLocalEffectDir() + "/" + targetName).exists()) {
            // The return value is ignored; if the directory cannot be made, the extraction below
            // fails and that failure is swallowed.
            ensureDirectory(EffectPaths.getLocalEffectDir());

            // Stays null if reading the entries throws, which the check below uses to skip
            // extraction.
            Map<String, ArrayList<ZipExtractor.ZipEntry2>> entryMap = null;
            try {
                // zis是读取压缩文件的输入流
                entryMap = ZipExtractor.readEntries(zis);
            } catch (IOException e) {
            } finally {
                IoUtils.closeQuietly(zis);
            }

            // readEntries has consumed the first stream, so the asset is opened again to feed
            // extract.
            if (entryMap != null) {
                InputStream zipInputStream = null;
                try {
                    // 读取压缩文件
                    zipInputStream = assetManager.open(assetPath);
                } catch (IOException e) {
                    return;
                }
                if (null != zipInputStream) {
                    try {
                        // 将 zipInputStream 压缩文件与 entryMap 所包含的压缩内容保存到目标文件里
                        ZipExtractor.extract(zipInputStream, new File(EffectPaths.getLocalEffectDir()), entryMap);
                    } catch (IOException x) {
                    } finally {
                        IoUtils.closeQuietly(zipInputStream);
                    }
                }
                IoUtils.closeQuietly(zipInputStream);
            }
        }
    }

    /**
     * Unlike copyAsset, this does no existence check and returns immediately if reading the
     * entries fails, leaving the online directory untouched apart from its creation.
     */
    public static void extractZipFile(String path) {
        InputStream zipInputStream = null;

        // 尝试读取压缩文件失败，则脱离当前方法
        try {
            zipInputStream = new FileInputStream(path);
        } catch (IOException e) {
            return;
        }

        // Created before reading so that extract always has a target directory.
        ensureDirectory(EffectPaths.getOnlineEffectDir());
        Map<String, ArrayList<ZipExtractor.ZipEntry2>> entryMap = null;
        try {
            // entryMap 用来保存压缩内容
            entryMap = ZipExtractor.readEntries(zipInputStream);
        } catch (IOException e) {
            return;
        } finally {
            IoUtils.closeQuietly(zipInputStream);
        }

        // Reopened because the first stream was consumed and closed by readEntries.
        try {
            // 读取压缩文件
            zipInputStream = new FileInputStream(path);
        } catch (IOException e) {
            return;
        }
        try {
            // 将 zipInputStream 压缩内容保存到目标文件里
            ZipExtractor.extract(zipInputStream, new File(EffectPaths.getOnlineEffectDir()), entryMap);
        } catch (IOException e) {
        } finally {
            IoUtils.closeQuietly(zipInputStream);
        }
    }

    // 确保本项目下LocalEffect或者OnlineEffect文件夹存在
    private static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        if (file.exists())
            return file.isDirectory();
        else
            return file.mkdirs();
    }

    // 删除文件夹以及里面的所有文件
    public static void deleteRecursively(String path) {
        try {
            File file = new File(path);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                // An empty directory skips the loop but is still deleted below.
                if (files.length > 0) {
                    for (File f : files) {
                        if (f != null && f.exists() && f.isFile()) {
                            f.delete();
                        } else if (f!= null && f.exists() && f.isDirectory()) {
                            deleteRecursively(f.getAbsolutePath());
                        }
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
