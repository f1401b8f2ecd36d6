/*
 * Holds the app-wide state for downloadable decoration content, plus a few device checks, in
 * static members shared by every caller. Each loader (glasses, scenes, frame, summer, new) first
 * reads its SQLite table through DatabaseHelper. If the table has rows, they fill the static
 * lists. If it is empty, an OkGo GET goes to one of two endpoints chosen by isChinaRegion, and the
 * JSON reply fills the lists and is written back as rows when its counts match.
 * updateTablesFromServer drops and recreates tables the server flags, so the next loader call on
 * such a table finds it empty and fetches again. Endpoint strings pass through decrypt before use,
 * and showUpdateDialog follows the same request-then-callback pattern to show an update prompt.
 */
package com.camera.function.main.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.camera.function.main.database.DatabaseHelper;
import com.camera.function.main.ui.CameraSettingsFragment;
import com.galaxys.notecamera.ultrahd.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static, so all screens reading these lists see the same instances. The
 * loaders clear and refill the lists in place and never reassign them, so a reference taken
 * earlier still points at the live list.
 */
public final class RemoteResourceManager {

    /**
     * Taps on the update dialog's later button in this process. It starts at 0 on each launch and
     * is written to preferences under click_later_count after each tap.
     */
    public static int clickLaterCount = 0;

    public static boolean syncDone;
    /**
     * Chooses which of the two endpoints each loader and updateTablesFromServer requests. It is
     * read when those methods run, so it must be set before they are called to take effect.
     */
    public static boolean isChinaRegion;
    // The SIM or locale country the camera screen reads at start (CameraPreviewActivity.updateCountryInfo).
    public static String countryCode;
    public static String currentUrl;

    /**
     * The CN and US lists are parallel: index i in one pairs with index i in the other, because
     * both come from the same table row or the same position in the reply arrays.
     */
    public static ArrayList<String> glassesCnUrls = new ArrayList<>();
    public static ArrayList<String> glassesUsUrls = new ArrayList<>();
    /**
     * Glasses item count. It is 15 until a row or a reply sets it, and it returns to 15 when the
     * fetch fails, or when the table is empty and there is no network.
     */
    public static int glassesSize = 15;

    /**
     * Parallel scene lists with the same pairing rule as the glasses lists, filled by loadScenes
     * from scenes_table or from a reply.
     */
    public static ArrayList<String> scenesCnUrls = new ArrayList<>();
    public static ArrayList<String> scenesUsUrls = new ArrayList<>();
    /**
     * Scene count. Defaults to 12, and loadScenes restores 12 after a failed request or when the
     * table is empty and the device is offline.
     */
    public static int scenesSize = 12;

    /**
     * Parallel frame lists, filled by loadFrames; index i of each list describes the same frame.
     */
    public static ArrayList<String> frameCnUrls = new ArrayList<>();
    public static ArrayList<String> frameUsUrls = new ArrayList<>();
    /**
     * Frame count. Defaults to 15, and loadFrames restores it after a failed request or an offline
     * call on an empty table.
     */
    public static int frameSize = 15;

    /**
     * Parallel summer lists, filled by loadSummer from summer_table or from a reply.
     */
    public static ArrayList<String> summerCnUrls = new ArrayList<>();
    public static ArrayList<String> summerUsUrls = new ArrayList<>();
    /**
     * Summer count. Defaults to 20, and loadSummer resets it to 20 on a failed request or an
     * offline empty table.
     */
    public static int summerSize = 20;

    /**
     * The new-content URL lists are parallel with the two thumbnail lists below: index i across
     * all four lists describes one item.
     */
    public static ArrayList<String> newCnUrls = new ArrayList<>();
    public static ArrayList<String> newUsUrls = new ArrayList<>();
    /**
     * Thumbnails filled alongside the new URLs; loadNew clears and refills all four lists
     * together.
     */
    public static ArrayList<String> newCnThumbnails = new ArrayList<>();
    public static ArrayList<String> newUsThumbnails = new ArrayList<>();
    /**
     * New item count. Defaults to 25, and loadNew restores 25 on failure or an offline empty
     * table.
     */
    public static int newSize = 25;
    /**
     * Comes from the new_red_point_count column or from the reply's show_red_point_count, and is
     * reset to 0 whenever newSize is reset.
     */
    public static int newRedPointCount = 0;

    /**
     * All state is static, so constructing an instance sets nothing and has no effect.
     */
    public RemoteResourceManager() {
    }

    /**
     * Returns true only when a context is given and the system reports an active network whose
     * isAvailable flag is set. A null context, or no active network, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean networkAvailable = false;
        if (context != null) {
            // Looked up on every call rather than cached, so the answer follows the current
            // connection state.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no default network is active, for example in
            // airplane mode; that case keeps the false set above.
            if (networkInfo != null) {
                networkAvailable = networkInfo.isAvailable();
            }
        }
        return networkAvailable;
    }

    /**
     * Decodes a stored value with decrypt, reverses its characters and compares the result with
     * this app's package name. It returns nothing and changes no state.
     */
    public static void verifyPackageName(Activity context) {
        String str = "qEMeofqmZWtRJMC6KbC2tqSvIIUkUcYLmIynFYeXvyBipmOil8v67OtTP5eAqI4UeF2SfkUD70f2oSQBkgY/Xw==";
        // Decryption must come before the reversal, because the reversed text is the plaintext
        // read backwards. If decrypt fails it returns its input, so the encoded text itself is
        // what gets reversed and compared.
        str = decrypt(str);
        StringBuilder builder = new StringBuilder(str);
        str = builder.reverse().toString();
        // equals is exact and case sensitive, so a difference in a single character counts as a
        // mismatch.
        if (!str.equals(context.getPackageName())) {
            // a mismatch is not acted on
        }
    }

    /**
     * Base64-decodes the input, DES-decrypts the bytes with a key built from a constant, and
     * returns the plaintext. On any failure it returns the input unchanged, so the return value
     * alone does not show whether decryption succeeded.
     */
    public static String decrypt(String str) {
        // Preset to the input so that the exception path still returns the argument it was given.
        String newstr = str;
        try {
            String KEY = "DES_KEY_PLACEHOLDER";
            // DESKeySpec uses the first 8 bytes of the array as the key and throws
            // InvalidKeyException when fewer than 8 are supplied; the catch below absorbs that.
            DESKeySpec deskey = new DESKeySpec(KEY.getBytes("UTF-8"));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            // SecretKeyFactory converts the key spec into a SecretKey object that Cipher.init
            // accepts.
            SecretKey key = keyFactory.generateSecret(deskey);
            // Base64.DEFAULT tolerates line breaks in the input. Malformed Base64 throws
            // IllegalArgumentException, which the catch below takes.
            byte[] newdata2 = Base64.decode(str, Base64.DEFAULT);
            // The transformation names only the algorithm, so mode and padding come from the
            // provider's defaults. Whatever produced the encoded strings must have used the same
            // settings, or doFinal fails.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // doFinal throws when the decoded length is not a multiple of the 8-byte DES block, or
            // when the padding check fails. For example, 12 decoded bytes are rejected, while 16
            // can pass.
            byte[] newbyte = cipher.doFinal(newdata2);
            // Builds the string with the platform default charset, which is UTF-8 on Android.
            newstr = new String(newbyte);
        } catch (Exception e) {
        }
        // Holds either the decrypted text or, after any exception, the original argument.
        return newstr;
    }

    /**
     * Runs getprop for ro.kernel.qemu and returns true only when the first output line parses as
     * the integer 1. Every other outcome, including any exception, yields false.
     */
    public static boolean isEmulator() {
        // This initial true never survives: the try sets the result from the parsed output, and
        // the catch sets false.
        boolean result = true;
        Process process = null;
        DataOutputStream os = null;

        try {
            String kernel_qemu = "getprop ro.kernel.qemu";
            // exec starts a separate process and may throw IOException, which goes to the catch
            // below.
            process = Runtime.getRuntime().exec(kernel_qemu);
            os = new DataOutputStream(process.getOutputStream());
            // Output is decoded as GBK. Digits are encoded the same way in GBK and ASCII, so a
            // value such as "1" reads correctly.
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), "GBK"));
            String exit = "exit\n";
            // Writes an exit line to the process's standard input, and the flush pushes the bytes
            // through before the wait below.
            os.writeBytes(exit);
            os.flush();
            // Blocks the calling thread until getprop ends, so the line read next is the complete
            // output.
            process.waitFor();
            // For example, output "1" gives 1 == 1, so true, and "0" gives false. An empty line or
            // a null from readLine makes Integer.valueOf throw NumberFormatException, which the
            // catch turns into false.
            result = Integer.valueOf(in.readLine()).intValue() == 1;
        } catch (Exception e) {
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                process.destroy();
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Checks the network, then asynchronously requests an update descriptor from the decrypted
     * endpoint. A dialog appears only when the reply names this app's package and gives a
     * non-empty update target. The method returns at once, and all later work happens in the
     * callback.
     */
    public static void showUpdateDialog(final Activity context) {
        // With no usable network there is no request and no dialog.
        if (isNetworkAvailable(context)) {
            String str;
            str = "1A+OutiWhLuWQYIF1f0V2D39jh4cfniDvw3sh6CxbqoYVtHdSHcvb0ieEi8mRMooV4kNoEl/U04w=";
            // The decrypted text becomes the GET target. OkGo runs the request off the calling
            // thread and reports back through the callback.
            str = decrypt(str);
            OkGo
                    .<String>get(str)
                    .execute(new StringCallback() {
                        // Only onSuccess is overridden, so a failed request falls to
                        // StringCallback's default onError and shows nothing.
                        @Override
                        public final void onSuccess(Response<String> response) {
                            // A null body skips parsing entirely.
                            if (response.body() != null) {
                                try {
                                    // A parse error, or a missing key among the three read below,
                                    // throws JSONException. The catch at the end handles it, and
                                    // no dialog is shown.
                                    JSONObject object = new JSONObject(response.body());
                                    // The value under "ad" is compared with the package name, "ab"
                                    // is passed to openStoreListing, and "ac" becomes the dialog
                                    // text.
                                    String packageName = object.getString("ad");
                                    String updateUrl = object.getString("ab");
                                    String content = object.getString("ac");
                                    // Both the package value and the update target must be
                                    // non-empty. The text under "ac" may be empty and still be
                                    // shown.
                                    if (!packageName.equals("") && !updateUrl.equals("")) {
                                        // Only a reply whose package value equals this app's
                                        // package name leads to a dialog; any other name is
                                        // ignored.
                                        if (packageName.equals(context.getPackageName())) {
                                            // View inflation and dialog display must happen on the
                                            // UI thread. runOnUiThread runs the block immediately
                                            // if already on that thread, and otherwise posts it.
                                            context.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The stored count is read each time the dialog is
                                                    // built, and is 0 if it was never written.
                                                    SharedPreferences dp = PreferenceManager.getDefaultSharedPreferences(context);
                                                    int count = dp.getInt("click_later_count", 0);
                                                    // Inflated without a parent. The layout must contain
                                                    // the content, update and later views, or the
                                                    // findViewById calls below return null.
                                                    View view = View.inflate(context, R.layout.dialog_update, null);
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                                    // Not cancelable, so the back key and touches
                                                    // outside do not close it; only the two buttons
                                                    // dismiss it.
                                                    builder.setCancelable(false);
                                                    builder.setView(view);
                                                    TextView contentView = (TextView) view.findViewById(R.id.content);
                                                    TextView updateView = (TextView) view.findViewById(R.id.update);
                                                    TextView laterView = (TextView) view.findViewById(R.id.later);
                                                    contentView.setText(content);
                                                    // Only a stored count of exactly 3 greys out and
                                                    // disables the later button. For example, a stored 2
                                                    // leaves it active, while a stored 3 leaves update
                                                    // as the only way to close the dialog.
                                                    if (count == 3) {
                                                        // ARGB value: fully opaque mid-grey.
                                                        laterView.setTextColor(0xFF999999);
                                                        laterView.setEnabled(false);
                                                    }
                                                    // The dialog is created before the listeners are
                                                    // attached because both listeners capture this
                                                    // dialog to dismiss it.
                                                    AlertDialog dialog = builder.create();
                                                    updateView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Dismisses first, then opens the listing for the
                                                            // update target taken from the reply.
                                                            dialog.dismiss();
                                                            CameraSettingsFragment.openStoreListing(context, updateUrl);
                                                        }
                                                    });
                                                    laterView.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            // Increments the in-memory counter, not the value
                                                            // read from preferences above. Within one process,
                                                            // three taps store 1, 2 and 3 in turn.
                                                            clickLaterCount++;
                                                            PreferenceManager.
                                                                    getDefaultSharedPreferences(context)
                                                                    .edit()
                                                                    .putInt("click_later_count", clickLaterCount)
                                                                    .apply();
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any failure while parsing or building the dialog is printed,
                                    // and no dialog appears.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Asks the region's endpoint which content tables to reset. Each flag equal to "true" drops
     * and recreates that table empty, so the next load call for it finds no rows and fetches its
     * list again. new_table is never reset here, and the method returns before the reply arrives.
     */
    public static void updateTablesFromServer(Context context) {
        try {
            // The database is opened now, on the caller's thread, and captured by the callback
            // that later runs the schema statements.
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // The region flag chooses between the two endpoints; both branches apply the same
            // reply format.
            if (isChinaRegion) {
                // When offline, no request is made and every table keeps its rows.
                if (isNetworkAvailable(context)) {
                    String str;
                    str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8Q9OUMatRW402iLF/3OI1S49qEkAZIGP18=";
                    // The decrypted text is the GET target for the reset flags.
                    str = decrypt(str);
                    OkGo
                            .<String>get(str)
                            .execute(new StringCallback() {
                                @Override
                                public final void onSuccess(Response<String> response) {
                                    String respon = response.body().toString();
                                    if (respon != null) {
                                        try {
                                            // All five flags are read before any table is touched.
                                            // A reply missing any one of them throws
                                            // JSONException, and no table changes.
                                            JSONObject object = new JSONObject(respon);
                                            String glassesState = object.getString("update_glasses");
                                            String scenesState = object.getString("update_scenes");
                                            String frameState = object.getString("update_frame");
                                            String newState = object.getString("update_new");
                                            String summerState = object.getString("update_summer");
                                            // The comparison is exact and case sensitive: "true"
                                            // triggers a reset, while "True" or "1" do not.
                                            if (glassesState.equals("true")) {
                                                // DROP TABLE IF EXISTS does not fail when the table
                                                // is already gone. The create statement from
                                                // DatabaseHelper then restores an empty table with
                                                // the expected columns.
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("glasses_table");
                                                db.execSQL(deleteSql);
                                                // The create must follow the drop. Without it,
                                                // loadGlasses would query a missing table, throw,
                                                // and leave its lists unchanged.
                                                deleteSql = DatabaseHelper.CREATE_GLASSES_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // Resets scenes_table the same way, so loadScenes
                                            // refetches on its next call.
                                            if (scenesState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("scenes_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_SCENES_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // Resets frame_table, so loadFrames will find it empty
                                            // and request its list.
                                            if (frameState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("frame_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_FRAME_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // new_table is left as it is
                                            newState.equals("true");

                                            // Resets summer_table, so loadSummer will request its
                                            // list on its next call.
                                            if (summerState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("summer_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_SUMMER_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                        } catch (JSONException e) {
                                            // A malformed reply is printed and leaves all tables
                                            // as they were, unless the drops above had already
                                            // run.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                }
            } else {
                // The non-China branch uses its own endpoint but applies the same flag handling to
                // the same tables.
                if (isNetworkAvailable(context)) {
                    String str;
                    str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCObRKcMMN9C7Ku7LBLohxjm4kNoEl/U04w=";
                    // The decrypted text is the reset-flag endpoint for this region.
                    str = decrypt(str);
                    OkGo
                            .<String>get(str)
                            .execute(new StringCallback() {
                                @Override
                                public final void onSuccess(Response<String> response) {
                                    String respon = response.body().toString();
                                    if (respon != null) {
                                        try {
                                            // As in the other branch, all five keys must be
                                            // present before any drop runs.
                                            JSONObject object = new JSONObject(respon);
                                            String glassesState = object.getString("update_glasses");
                                            String scenesState = object.getString("update_scenes");
                                            String frameState = object.getString("update_frame");
                                            String newState = object.getString("update_new");
                                            String summerState = object.getString("update_summer");
                                            // Only the exact string "true" drops and recreates
                                            // glasses_table.
                                            if (glassesState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("glasses_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_GLASSES_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // Same drop-then-create step for scenes_table.
                                            if (scenesState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("scenes_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_SCENES_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // Same drop-then-create step for frame_table.
                                            if (frameState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("frame_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_FRAME_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                            // new_table is left as it is
                                            newState.equals("true");

                                            // Same drop-then-create step for summer_table.
                                            if (summerState.equals("true")) {
                                                String deleteSql = "DROP TABLE IF EXISTS ".concat("summer_table");
                                                db.execSQL(deleteSql);
                                                deleteSql = DatabaseHelper.CREATE_SUMMER_TABLE;
                                                db.execSQL(deleteSql);
                                            }
                                        } catch (JSONException e) {
                                            // The JSON failure is printed, and the tables keep
                                            // whatever state they had reached.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });

                }
            }
        } catch (Exception e) {
            // Catches only failures raised before a request starts, such as opening the database.
            // Errors inside the callbacks happen later and are handled there.
            e.printStackTrace();
        }
    }

    /**
     * glasses
     */
    public static void loadGlasses(final Context context) {
        // Fills the glasses lists from glasses_table if it has rows. Otherwise, when online, it
        // fetches from the region's endpoint and stores a matching reply as rows; when offline, it
        // only resets glassesSize. It returns before any reply arrives, so a caller reading the
        // lists right away may still see their previous contents.
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // Selects every column of every row with no ORDER BY, so the list order is whatever
            // order the scan returns.
            Cursor cursor = db.query("glasses_table", null, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int size;
                // When rows exist, the stored copy is used and no request is made, however old the
                // rows are.
                if (cursor.getCount() > 0) {
                    String cnUrlString;
                    String usUrlString;
                    // Cleared first so that a repeated call replaces the entries instead of
                    // appending to them.
                    glassesCnUrls.clear();
                    glassesUsUrls.clear();
                    while (cursor.moveToNext()) {
                        // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                        // missing; the catch at the end of the method takes it.
                        size = cursor.getInt(cursor
                                .getColumnIndexOrThrow("glasses_size"));
                        cnUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("glasses_cn_url"));
                        usUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("glasses_us_url"));
                        // Every stored row carries the same size, so the last row's value stands.
                        // For example, 15 rows each holding 15 leave glassesSize at 15.
                        glassesSize = size;
                        glassesCnUrls.add(cnUrlString);
                        glassesUsUrls.add(usUrlString);
                    }
                    cursor.close();
                } else {
                    // The table is empty, so the region flag chooses which endpoint supplies the
                    // glasses list.
                    if (isChinaRegion) {
                        // A request is made only when a network is reported available.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8R4reG6tvvvO6oyviBkvzhtX95l2dKKquX4JJ17+dCV/ELzv1icfriF";
                            // The decrypted text is the glasses list endpoint for this region.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // The lists are cleared before parsing. If parsing
                                                    // fails part-way, they keep the entries added so
                                                    // far, and nothing is written to the table.
                                                    glassesCnUrls.clear();
                                                    glassesUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // url_length arrives as a string. A non-numeric
                                                    // value throws NumberFormatException, a
                                                    // RuntimeException caught below.
                                                    glassesSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Element i is an object read under the key
                                                    // "glasses_" plus i+1. For example, element 0 uses
                                                    // "glasses_1" and element 14 uses "glasses_15".
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "glasses_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        glassesCnUrls.add(value);
                                                    }
                                                    // us_urls is walked using cn_url's length. If
                                                    // us_urls is shorter, getJSONObject throws
                                                    // JSONException, and no rows are written.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "glasses_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        glassesUsUrls.add(value);
                                                    }
                                                    // Rows are written only when both lists hold exactly
                                                    // url_length entries. For example, url_length "15"
                                                    // with 15 entries in each list writes 15 rows, but
                                                    // url_length "16" writes none, leaving the table
                                                    // empty so the next call fetches again.
                                                    if (glassesCnUrls.size() == glassesSize && glassesUsUrls.size() == glassesSize) {
                                                        String table = "glasses_table";
                                                        // One row per index, each repeating the count, so
                                                        // the read path above can restore glassesSize from
                                                        // any row.
                                                        for (int i = 0; i < glassesSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("glasses_size", glassesSize);
                                                            values.put("glasses_cn_url", glassesCnUrls.get(i));
                                                            values.put("glasses_us_url", glassesUsUrls.get(i));
                                                            // Each insert runs as its own statement, not inside
                                                            // one transaction.
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // A failed request clears both lists and restores the
                                        // default count of 15.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            // Calls the base handler first, then applies this
                                            // fallback.
                                            super.onError(response);
                                            glassesCnUrls.clear();
                                            glassesUsUrls.clear();
                                            glassesSize = 15;
                                        }
                                    });

                        } else {
                            // Offline with an empty table, only the count is reset; the lists keep
                            // whatever they already held.
                            glassesSize = 15;
                        }
                    } else {
                        // The non-China branch follows the same flow, with its own endpoint.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCNraIexSaolwB0pHaoM7J6U3wlMW6leYHWdxSrjvq9PueJDaBJf1NOM";
                            // The decrypted text is this region's glasses list endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Cleared before parsing; a failure part-way leaves
                                                    // partial entries and no rows.
                                                    glassesCnUrls.clear();
                                                    glassesUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // A non-numeric url_length throws
                                                    // NumberFormatException, which the RuntimeException
                                                    // catch takes.
                                                    glassesSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Reads "glasses_1", "glasses_2" and so on from
                                                    // successive elements of cn_url.
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "glasses_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        glassesCnUrls.add(value);
                                                    }
                                                    // Walked with cn_url's length, so us_urls must have
                                                    // at least that many elements.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "glasses_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        glassesUsUrls.add(value);
                                                    }
                                                    // Both lists must equal url_length exactly before
                                                    // anything is stored.
                                                    if (glassesCnUrls.size() == glassesSize && glassesUsUrls.size() == glassesSize) {
                                                        String table = "glasses_table";
                                                        // Writes glassesSize rows, each pairing the CN and
                                                        // US values at the same index.
                                                        for (int i = 0; i < glassesSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("glasses_size", glassesSize);
                                                            values.put("glasses_cn_url", glassesCnUrls.get(i));
                                                            values.put("glasses_us_url", glassesUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // The error fallback matches the other region: empty lists
                                        // and a count of 15.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            glassesCnUrls.clear();
                                            glassesUsUrls.clear();
                                            glassesSize = 15;
                                        }
                                    });

                        } else {
                            // No network: only glassesSize goes back to 15.
                            glassesSize = 15;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * scenes
     */
    public static void loadScenes(final Context context) {
        // Loads the scene lists with the same flow as loadGlasses: stored rows first, then a fetch
        // from the region's endpoint when scenes_table is empty, with 12 as the fallback count.
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // Reads all rows and columns of scenes_table, unordered.
            Cursor cursor = db.query("scenes_table", null, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int size;
                // Any stored row means no network request is made.
                if (cursor.getCount() > 0) {
                    String cnUrlString;
                    String usUrlString;
                    // Cleared so repeated calls do not duplicate entries.
                    scenesCnUrls.clear();
                    scenesUsUrls.clear();
                    while (cursor.moveToNext()) {
                        // A missing column throws IllegalArgumentException, caught at the method's
                        // end.
                        size = cursor.getInt(cursor
                                .getColumnIndexOrThrow("scenes_size"));
                        cnUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("scenes_cn_url"));
                        usUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("scenes_us_url"));
                        // Each row holds the same count, so the last row's scenes_size stands.
                        scenesSize = size;
                        scenesCnUrls.add(cnUrlString);
                        scenesUsUrls.add(usUrlString);
                    }
                    cursor.close();
                } else {
                    // The table is empty: the region decides which endpoint is requested.
                    if (isChinaRegion) {
                        // With no network, the else branch below only resets the count.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8RVMFNhhO3/A1Tcnv0HlqvQ3wlMW6leYHWw364VZKWzN7h1ETmftdNe";
                            // The decrypted text is the scenes endpoint for this region.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Emptied before parsing, so a failed parse may
                                                    // leave a partial list.
                                                    scenesCnUrls.clear();
                                                    scenesUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // A non-numeric url_length raises
                                                    // NumberFormatException, caught as a
                                                    // RuntimeException.
                                                    scenesSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Element i carries its value under "scenes_" plus
                                                    // i+1; for example, element 0 uses "scenes_1".
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "scenes_".concat(String.valueOf(i + 1));

                                                        String value = jsonObject.getString(keyName);
                                                        scenesCnUrls.add(value);
                                                    }
                                                    // us_urls is read up to cn_url's length; a shorter
                                                    // array throws JSONException.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "scenes_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        scenesUsUrls.add(value);
                                                    }
                                                    // Rows are stored only when both lists match
                                                    // url_length. For example, a url_length of 12 with
                                                    // 12 entries each writes 12 rows.
                                                    if (scenesCnUrls.size() == scenesSize && scenesUsUrls.size() == scenesSize) {
                                                        String table = "scenes_table";
                                                        // Each row repeats scenesSize so that reading any
                                                        // row restores the count.
                                                        for (int i = 0; i < scenesSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("scenes_size", scenesSize);
                                                            values.put("scenes_cn_url", scenesCnUrls.get(i));
                                                            values.put("scenes_us_url", scenesUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Failure clears both scene lists and restores the count
                                        // of 12.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            // The base handler runs before the fallback values are
                                            // set.
                                            super.onError(response);
                                            scenesCnUrls.clear();
                                            scenesUsUrls.clear();
                                            scenesSize = 12;
                                        }
                                    });

                        } else {
                            // Offline with an empty table: the count returns to 12 and the lists
                            // are left as they are.
                            scenesSize = 12;
                        }
                    } else {
                        // The non-China branch uses the same parsing, with a different endpoint.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCMovnkMTpFtp325IBFtBbuIct6VBAFguC+7pzeYOZbgbQap8qioxMBg";
                            // The decrypted text is this region's scenes endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Lists are cleared before parsing begins.
                                                    scenesCnUrls.clear();
                                                    scenesUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // url_length sets scenesSize before the arrays are
                                                    // read, so the check below compares against the new
                                                    // value.
                                                    scenesSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Reads "scenes_1" up to "scenes_n" from the cn_url
                                                    // elements.
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "scenes_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        scenesCnUrls.add(value);
                                                    }
                                                    // us_urls uses the same key names and cn_url's
                                                    // length.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "scenes_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        scenesUsUrls.add(value);
                                                    }
                                                    // Nothing is stored unless both lists match
                                                    // url_length.
                                                    if (scenesCnUrls.size() == scenesSize && scenesUsUrls.size() == scenesSize) {
                                                        String table = "scenes_table";
                                                        // One row per index, pairing the CN and US values.
                                                        for (int i = 0; i < scenesSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("scenes_size", scenesSize);
                                                            values.put("scenes_cn_url", scenesCnUrls.get(i));
                                                            values.put("scenes_us_url", scenesUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // The error path empties both lists and sets scenesSize
                                        // back to 12.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            scenesCnUrls.clear();
                                            scenesUsUrls.clear();
                                            scenesSize = 12;
                                        }
                                    });

                        } else {
                            // No network: only the count is reset.
                            scenesSize = 12;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * frame
     */
    public static void loadFrames(final Context context) {
        // Loads the frame lists the same way: stored rows win, an empty frame_table triggers a
        // fetch from the region's endpoint, and 15 is the fallback count.
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // An unordered read of every row in frame_table.
            Cursor cursor = db.query("frame_table", null, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int size;
                // Stored rows are used as they are, with no request.
                if (cursor.getCount() > 0) {
                    String cnUrlString;
                    String usUrlString;
                    // Cleared first so the lists mirror the table's rows.
                    frameCnUrls.clear();
                    frameUsUrls.clear();
                    while (cursor.moveToNext()) {
                        // Column lookups throw IllegalArgumentException if the schema lacks a
                        // column; the catch at the end takes it.
                        size = cursor.getInt(cursor
                                .getColumnIndexOrThrow("frame_size"));
                        cnUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("frame_cn_url"));
                        usUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("frame_us_url"));
                        // Rows share one size value, so the last row read sets frameSize.
                        frameSize = size;
                        frameCnUrls.add(cnUrlString);
                        frameUsUrls.add(usUrlString);
                    }
                    cursor.close();
                } else {
                    // The table is empty: the region flag picks the endpoint.
                    if (isChinaRegion) {
                        // Requests only when a network is available.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8QbhtaiDaUPIZ/GYDXfIztMct6VBAFguC/scqgtW4qGUQ3Spf9poBSo";
                            // The decrypted text is this region's frame endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Emptied before parsing, so a failed parse can
                                                    // leave partial lists.
                                                    frameCnUrls.clear();
                                                    frameUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // A non-numeric url_length throws
                                                    // NumberFormatException, caught below as a
                                                    // RuntimeException.
                                                    frameSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Element i is read under "frame_" plus i+1, so
                                                    // element 2 uses "frame_3".
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "frame_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        frameCnUrls.add(value);
                                                    }
                                                    // us_urls must have at least as many elements as
                                                    // cn_url, or JSONException ends the parse.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "frame_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        frameUsUrls.add(value);
                                                    }
                                                    // Rows are written only when both lists hold exactly
                                                    // frameSize entries; a mismatch leaves the table
                                                    // empty for the next call.
                                                    if (frameCnUrls.size() == frameSize && frameUsUrls.size() == frameSize) {
                                                        String table = "frame_table";
                                                        // Writes frameSize rows, each carrying the count and
                                                        // the paired values.
                                                        for (int i = 0; i < frameSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("frame_size", frameSize);
                                                            values.put("frame_cn_url", frameCnUrls.get(i));
                                                            values.put("frame_us_url", frameUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Failure clears the frame lists and sets frameSize to 15.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            frameCnUrls.clear();
                                            frameUsUrls.clear();
                                            frameSize = 15;
                                        }
                                    });

                        } else {
                            // Offline with an empty table: only the count is reset to 15.
                            frameSize = 15;
                        }
                    } else {
                        // The other region follows identical steps, with its own endpoint.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCPhwBVh7G6OxdkOKYt7QKS50EHJ1qGhluColBgjwvTt7C0ZxLNK7pNJ";
                            // The decrypted text is this region's frame endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Cleared before parsing, as in the first branch.
                                                    frameCnUrls.clear();
                                                    frameUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // The count from url_length is the target that the
                                                    // list sizes must meet.
                                                    frameSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Reads "frame_1" to "frame_n" from cn_url.
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "frame_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        frameCnUrls.add(value);
                                                    }
                                                    // us_urls is walked with the same length and keys.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "frame_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        frameUsUrls.add(value);
                                                    }
                                                    // Stores rows only when both counts match exactly.
                                                    if (frameCnUrls.size() == frameSize && frameUsUrls.size() == frameSize) {
                                                        String table = "frame_table";
                                                        // Each row repeats frameSize for the read path
                                                        // above.
                                                        for (int i = 0; i < frameSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("frame_size", frameSize);
                                                            values.put("frame_cn_url", frameCnUrls.get(i));
                                                            values.put("frame_us_url", frameUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // The error fallback empties the lists and restores 15.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            frameCnUrls.clear();
                                            frameUsUrls.clear();
                                            frameSize = 15;
                                        }
                                    });

                        } else {
                            // No network: frameSize returns to 15.
                            frameSize = 15;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * summer
     */
    public static void loadSummer(final Context context) {
        // Loads the summer lists with the same flow: summer_table rows first, otherwise a fetch
        // from the region's endpoint, with a fallback count of 20.
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // Reads every column and row of summer_table, unordered.
            Cursor cursor = db.query("summer_table", null, null, null, null,
                    null, null, null);
            if (cursor != null) {
                int size;
                // If any row exists, no request is made.
                if (cursor.getCount() > 0) {
                    String cnUrlString;
                    String usUrlString;
                    // Cleared so a repeated call does not duplicate entries.
                    summerCnUrls.clear();
                    summerUsUrls.clear();
                    while (cursor.moveToNext()) {
                        // A missing column throws IllegalArgumentException, caught at the end of
                        // the method.
                        size = cursor.getInt(cursor
                                .getColumnIndexOrThrow("summer_size"));
                        cnUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("summer_cn_url"));
                        usUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("summer_us_url"));
                        // All rows carry one count, so the last row read sets summerSize.
                        summerSize = size;
                        summerCnUrls.add(cnUrlString);
                        summerUsUrls.add(usUrlString);
                    }
                    cursor.close();
                } else {
                    // The table is empty: the region chooses the endpoint.
                    if (isChinaRegion) {
                        // No network leads to the else branch, which resets only the count.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8Td+i7gQtlOhuUl/pgLZ1Vf3wlMW6leYHU2Z/acz65SZLh1ETmftdNe";
                            // The decrypted text is this region's summer endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Emptied before parsing, so a failure may leave a
                                                    // partial list.
                                                    summerCnUrls.clear();
                                                    summerUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // A non-numeric url_length throws
                                                    // NumberFormatException, which is caught.
                                                    summerSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Element i uses key "summer_" plus i+1; for
                                                    // example, element 19 reads "summer_20".
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "summer_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        summerCnUrls.add(value);
                                                    }
                                                    // Read with cn_url's length; a shorter us_urls
                                                    // throws JSONException.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "summer_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        summerUsUrls.add(value);
                                                    }
                                                    // Both lists must equal url_length. For example, 20
                                                    // entries against a url_length of "20" write 20
                                                    // rows.
                                                    if (summerCnUrls.size() == summerSize && summerUsUrls.size() == summerSize) {
                                                        String table = "summer_table";
                                                        // One row per index, each repeating summerSize.
                                                        for (int i = 0; i < summerSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("summer_size", summerSize);
                                                            values.put("summer_cn_url", summerCnUrls.get(i));
                                                            values.put("summer_us_url", summerUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Failure empties both lists and restores 20.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            summerCnUrls.clear();
                                            summerUsUrls.clear();
                                            summerSize = 20;
                                        }
                                    });

                        } else {
                            // Offline with an empty table: the count is reset, and the lists are
                            // untouched.
                            summerSize = 20;
                        }
                    } else {
                        // The non-China branch is identical apart from the endpoint.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCPlzpdzDgTyhaYkiLqu0khLct6VBAFguC9hhqeB372o6gap8qioxMBg";
                            // The decrypted text is this region's summer endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Cleared before parsing begins.
                                                    summerCnUrls.clear();
                                                    summerUsUrls.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // url_length becomes the count that the check below
                                                    // enforces.
                                                    summerSize = Integer.valueOf(size);
                                                    JSONArray jsonArray = object.getJSONArray("cn_url");
                                                    // both arrays are read up to the length of "cn_url"
                                                    int length = jsonArray.length();
                                                    // Reads "summer_1" up to "summer_n" from cn_url.
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "summer_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        summerCnUrls.add(value);
                                                    }
                                                    // us_urls uses the same keys and cn_url's length.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "summer_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        summerUsUrls.add(value);
                                                    }
                                                    // Writes nothing unless both lists match the count.
                                                    if (summerCnUrls.size() == summerSize && summerUsUrls.size() == summerSize) {
                                                        String table = "summer_table";
                                                        // Stores summerSize rows of paired values.
                                                        for (int i = 0; i < summerSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("summer_size", summerSize);
                                                            values.put("summer_cn_url", summerCnUrls.get(i));
                                                            values.put("summer_us_url", summerUsUrls.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // The error path restores empty lists and a count of 20.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            summerCnUrls.clear();
                                            summerUsUrls.clear();
                                            summerSize = 20;
                                        }
                                    });

                        } else {
                            // No network: summerSize goes back to 20.
                            summerSize = 20;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * new
     */
    public static void loadNew(final Context context) {
        // Loads the new-content lists: four parallel lists plus a red-point count. Stored rows are
        // used when present; otherwise a fetch from the region's endpoint fills them, with
        // fallbacks of 25 and 0. new_table is not reset by updateTablesFromServer, so once filled
        // it keeps its rows.
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance(context);
            final SQLiteDatabase db = helper.getWritableDatabase();
            // Reads every row of new_table, unordered.
            Cursor cursor = db.query("new_table", null, null, null, null, null,
                    null, null);
            if (cursor != null) {
                int size;
                // Rows present: all four lists and both counts come from the table, with no
                // request.
                if (cursor.getCount() > 0) {
                    String cnUrlString;
                    String usUrlString;
                    String cnThumbnailString;
                    String usThumbnailString;
                    int redPointCount;
                    // All four lists are cleared together so they stay the same length as they
                    // refill.
                    newCnUrls.clear();
                    newUsUrls.clear();
                    newCnThumbnails.clear();
                    newUsThumbnails.clear();
                    while (cursor.moveToNext()) {
                        // Each of the six column lookups throws IllegalArgumentException if the
                        // column is missing; the end of the method catches it.
                        size = cursor.getInt(cursor
                                .getColumnIndexOrThrow("new_size"));
                        redPointCount = cursor.getInt(cursor
                                .getColumnIndexOrThrow("new_red_point_count"));
                        cnUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("new_cn_url"));
                        usUrlString = cursor.getString(cursor
                                .getColumnIndexOrThrow("new_us_url"));
                        cnThumbnailString = cursor.getString(cursor
                                .getColumnIndexOrThrow("new_cn_thumbnail"));
                        usThumbnailString = cursor.getString(cursor
                                .getColumnIndexOrThrow("new_us_thumbnail"));
                        newSize = size;
                        // Every row repeats the same two counts, so the last row's values stand.
                        newRedPointCount = redPointCount;
                        // One value per row goes to each list, so index i across the four lists is
                        // one row.
                        newCnUrls.add(cnUrlString);
                        newUsUrls.add(usUrlString);
                        newCnThumbnails.add(cnThumbnailString);
                        newUsThumbnails.add(usThumbnailString);
                    }
                    cursor.close();
                } else {
                    // The table is empty: the region picks which endpoint supplies the items.
                    if (isChinaRegion) {
                        // Requests only when a network is available.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUFEvgQ6VpR8TornShu4Xzs4Er0q/RhF6FLgiq/4LWdiwzcMx32U/0nw==";
                            // The decrypted text is this region's new-content endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // All four lists are emptied before parsing; a
                                                    // failure later can leave them with unequal partial
                                                    // contents.
                                                    newCnUrls.clear();
                                                    newUsUrls.clear();
                                                    newCnThumbnails.clear();
                                                    newUsThumbnails.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // Both numbers are read as strings before either is
                                                    // parsed, so a missing key stops the parse before
                                                    // any entries are added.
                                                    String redCount = object.getString("show_red_point_count");
                                                    newSize = Integer.valueOf(size);
                                                    // A non-numeric value in either field throws
                                                    // NumberFormatException, caught below as a
                                                    // RuntimeException.
                                                    newRedPointCount = Integer.valueOf(redCount);
                                                    JSONArray jsonArray = object.getJSONArray("cn_thumbnail");
                                                    // all four arrays are read up to the length of "cn_thumbnail"
                                                    int length = jsonArray.length();
                                                    // Thumbnail elements use "thumbnail_" plus i+1, so
                                                    // element 0 reads "thumbnail_1".
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "thumbnail_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newCnThumbnails.add(value);
                                                    }
                                                    // us_thumbnail uses the same keys and must be at
                                                    // least as long as cn_thumbnail.
                                                    jsonArray = object.getJSONArray("us_thumbnail");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "thumbnail_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newUsThumbnails.add(value);
                                                    }
                                                    // URL arrays use a different prefix: element i of
                                                    // cn_url is read under "new_" plus i+1.
                                                    jsonArray = object.getJSONArray("cn_url");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "new_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newCnUrls.add(value);
                                                    }
                                                    // us_urls uses the "new_" keys and the same length.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "new_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newUsUrls.add(value);
                                                    }
                                                    // All four lists must equal url_length. For example,
                                                    // 25 of each with a url_length of "25" writes 25
                                                    // rows, while 24 thumbnails in one list writes none.
                                                    if (newCnThumbnails.size() == newSize && newUsThumbnails.size() == newSize
                                                            && newCnUrls.size() == newSize && newUsUrls.size() == newSize) {
                                                        String table = "new_table";
                                                        // Each row carries both counts and the four values
                                                        // at index i.
                                                        for (int i = 0; i < newSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("new_size", newSize);
                                                            values.put("new_red_point_count", newRedPointCount);
                                                            values.put("new_cn_url", newCnUrls.get(i));
                                                            values.put("new_us_url", newUsUrls.get(i));
                                                            values.put("new_cn_thumbnail", newCnThumbnails.get(i));
                                                            values.put("new_us_thumbnail", newUsThumbnails.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // Failure clears all four lists, sets newSize to 25 and
                                        // clears the red-point count.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            // The base handler runs before the fallback values are
                                            // set.
                                            super.onError(response);
                                            newCnUrls.clear();
                                            newUsUrls.clear();
                                            newCnThumbnails.clear();
                                            newUsThumbnails.clear();
                                            newSize = 25;
                                            newRedPointCount = 0;
                                        }
                                    });

                        } else {
                            // Offline with an empty table: only the two counts are reset.
                            newSize = 25;
                            newRedPointCount = 0;
                        }
                    } else {
                        // The non-China branch runs the same parse with its own endpoint.
                        if (isNetworkAvailable(context)) {
                            String str;
                            str = "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNt4UKQLleuCMxQDL5CWU9KQVqJjJFkIU1Z8XLVRYrqj/iQ2gSX9TTjA==";
                            // The decrypted text is this region's new-content endpoint.
                            str = decrypt(str);
                            OkGo
                                    .<String>get(str)
                                    .execute(new StringCallback() {
                                        @Override
                                        public final void onSuccess(Response<String> response) {
                                            String respon = response.body().toString();
                                            if (respon != null) {
                                                try {
                                                    // Cleared together before parsing.
                                                    newCnUrls.clear();
                                                    newUsUrls.clear();
                                                    newCnThumbnails.clear();
                                                    newUsThumbnails.clear();
                                                    JSONObject object = new JSONObject(respon);
                                                    String size = object.getString("url_length");
                                                    // The red-point count comes from the same reply as
                                                    // the item count.
                                                    String redCount = object.getString("show_red_point_count");
                                                    newSize = Integer.valueOf(size);
                                                    // Parsed after newSize; a failure here leaves
                                                    // newSize already changed.
                                                    newRedPointCount = Integer.valueOf(redCount);
                                                    JSONArray jsonArray = object.getJSONArray("cn_thumbnail");
                                                    // all four arrays are read up to the length of "cn_thumbnail"
                                                    int length = jsonArray.length();
                                                    // Reads "thumbnail_1" to "thumbnail_n" from
                                                    // cn_thumbnail.
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "thumbnail_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newCnThumbnails.add(value);
                                                    }
                                                    // us_thumbnail must match or exceed cn_thumbnail's
                                                    // length.
                                                    jsonArray = object.getJSONArray("us_thumbnail");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "thumbnail_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newUsThumbnails.add(value);
                                                    }
                                                    // cn_url entries use the "new_" key prefix.
                                                    jsonArray = object.getJSONArray("cn_url");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "new_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newCnUrls.add(value);
                                                    }
                                                    // us_urls entries use the "new_" prefix and the same
                                                    // length.
                                                    jsonArray = object.getJSONArray("us_urls");
                                                    for (int i = 0; i < length; ++i) {
                                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                        String keyName = "new_".concat(String.valueOf(i + 1));
                                                        String value = jsonObject.getString(keyName);
                                                        newUsUrls.add(value);
                                                    }
                                                    // Rows are stored only when all four lists hold
                                                    // exactly newSize entries.
                                                    if (newCnThumbnails.size() == newSize && newUsThumbnails.size() == newSize
                                                            && newCnUrls.size() == newSize && newUsUrls.size() == newSize) {
                                                        String table = "new_table";
                                                        // Writes newSize rows, each with both counts and the
                                                        // four values at one index.
                                                        for (int i = 0; i < newSize; ++i) {
                                                            ContentValues values = new ContentValues();
                                                            values.put("new_size", newSize);
                                                            values.put("new_red_point_count", newRedPointCount);
                                                            values.put("new_cn_url", newCnUrls.get(i));
                                                            values.put("new_us_url", newUsUrls.get(i));
                                                            values.put("new_cn_thumbnail", newCnThumbnails.get(i));
                                                            values.put("new_us_thumbnail", newUsThumbnails.get(i));
                                                            db.insert(table, null, values);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                } catch (RuntimeException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        // The error fallback clears all four lists and restores 25
                                        // and 0.
                                        @Override
                                        public final void onError(Response<String> response) {
                                            super.onError(response);
                                            newCnUrls.clear();
                                            newUsUrls.clear();
                                            newCnThumbnails.clear();
                                            newUsThumbnails.clear();
                                            newSize = 25;
                                            newRedPointCount = 0;
                                        }
                                    });

                        } else {
                            // No network: newSize returns to 25 and newRedPointCount to 0.
                            newSize = 25;
                            newRedPointCount = 0;
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from a missing column, or any other failure before a
            // request starts, is printed here and leaves the lists as they were.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
