/*
 * Static helpers that read timing settings from an AdResponse, hash bytes or text to hex, read
 * streams and files into strings, convert dp to pixels, blur bitmaps with RenderScript and decide
 * whether a view is hidden or covered. The class holds no state, so the helpers can be called in
 * any order. isViewObscured combines the percent value from the response's time config with view
 * geometry, walking up through each parent ViewGroup. readFileToString hands its stream to
 * readToString, which closes it. Algorithm names, format patterns and log text come from
 * StringDecryptor when each call runs.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAds;
import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class CommonUtils {
    static {
        // Runs one StringDecryptor call when the class loads and discards the result.
        StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{-117, 5}
        );
    }

    /**
     * Returns 0 when the response, its configInfo or its timeConfig is null, so callers cannot
     * tell a missing config from a configured 0.
     */
    public static int getIntervalSeconds(AdResponse adResponse) {
        if (adResponse != null
                && adResponse.configInfo != null
                && adResponse.configInfo.timeConfig != null) {
            return adResponse.configInfo.timeConfig.intervalSeconds;
        }
        return 0;
    }

    /**
     * Hashes the whole array with the algorithm named by a decrypted string and formats each
     * digest byte with a decrypted pattern. It then lowercases the result with Locale.US so the
     * output does not depend on the device locale. Any exception, including a null input or an
     * unknown algorithm, returns an empty string rather than a partial result.
     */
    public static String digestToHex(final byte[] input) {
        StringBuilder stringBuilder = new StringBuilder();

        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance(StringDecryptor.decrypt(
                            new byte[]{},
                            new byte[]{-14, -46}
                    ));
            messageDigest.update(input, 0, input.length);
            byte[] byteArray = messageDigest.digest();
            for (byte byteValue : byteArray) {
                stringBuilder.append(String.format(StringDecryptor.decrypt(
                        new byte[]{},
                        new byte[]{87, -79}
                ), byteValue));
            }
        } catch (Exception e) {
            return "";
        }

        return stringBuilder.toString().toLowerCase(Locale.US);
    }

    /**
     * The first digit is never 0: a leading 0 is dropped and i is decremented so that slot is
     * drawn again. For example, length 3 drawing 0, 4, 0, 7 returns 407. A length of 0 or less
     * returns an empty string.
     */
    public static String randomDigits(int length) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; ++i) {
            final String digit = Integer.toString(random.nextInt(10));
            if (sb.length() == 0) {
                if (Integer.valueOf(digit) > 0) {
                    sb.append(digit);
                } else {
                    --i;
                }
            } else {
                sb.append(digit);
            }
        }
        return sb.toString();
    }

    /**
     * Returns true when the response or its nested config is missing, or when both percent and
     * expireSeconds are 0. A nonzero value in either field makes it false.
     */
    public static boolean hasNoViewabilityCheck(AdResponse response) {
        if (response == null || response.configInfo == null || response.configInfo.timeConfig == null) {
            return true;
        }
        return response.configInfo.timeConfig.percent == 0
                && response.configInfo.timeConfig.expireSeconds == 0;
    }

    /**
     * Reads the stream in 1024-byte chunks until read returns 0 or less, then decodes the bytes
     * with the platform default charset. The stream is closed on success and closed quietly on
     * failure, so the caller must not use it afterwards. Any exception is logged and returns null.
     */
    public static String readToString(InputStream inputStream) {
        try {
            ByteArrayOutputStream outputBuilder = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int read = 0;
            while ((read = inputStream.read(bytes)) > 0) {
                outputBuilder.write(bytes, 0, read);
            }

            inputStream.close();
            return outputBuilder.toString();
        } catch (Exception e) {
            LogUtil.e(StringDecryptor.decrypt(
                    new byte[]{},
                    new byte[]{}
            ), StringDecryptor.decrypt(
                    new byte[]{},
                    new byte[]{}
            ) + e);
            closeQuietly(inputStream);
            return null;
        }
    }

    /**
     * Returns true only in RINGER_MODE_SILENT, so vibrate mode counts as not silent. The cast
     * expects the decrypted service name to yield an AudioManager.
     */
    public static boolean isRingerSilent(final Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}
        ));
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel. At density 1.5, 10 dp gives 15.0
     * and returns 15, and 10.3 dp gives 15.45 and also returns 15.
     */
    public static int dpToPx(final float dp, final Context context) {
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return (int) (px + 0.5f);
    }

    /**
     * Unlike readToString, this reads in 4096-byte chunks and lets IOException propagate to the
     * caller. bytesRead starts at 0, so the first write copies nothing. The loop stops only at end
     * of stream (-1), and the stream is closed only when reading succeeds.
     */
    public static String streamToString(final InputStream urlContentStream) throws IOException {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];

        for (int bytesRead = 0; bytesRead != -1; bytesRead = urlContentStream.read(buffer)) {
            content.write(buffer, 0, bytesRead);
        }
        urlContentStream.close();
        return content.toString();

    }

    /**
     * A missing file or a read error returns null. The opened stream is closed by readToString.
     */
    public static String readFileToString(String pathFile) {
        try {
            return readToString(new FileInputStream(pathFile));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies in 16 KB blocks until end of stream. A null input throws IOException with a decrypted
     * message. Neither stream is flushed or closed here, so the caller keeps ownership of both.
     */
    public static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        if (in == null) {
            throw new IOException(StringDecryptor.decrypt(
                    new byte[]{},
                    new byte[]{23, 49}
            ));
        }
        byte[] buffer = new byte[16 * 1024];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    /**
     * Null is ignored and IOException is swallowed, so this can run in failure paths where the
     * stream may never have been opened.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Encodes the text with a decrypted charset name, hashes it with a decrypted algorithm name
     * and hex-encodes the digest through toHexString. An unknown algorithm or charset prints the
     * stack trace and returns an empty string. Other exceptions, such as a null text, are not
     * caught.
     */
    public static String digestString(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt(
                    new byte[]{},
                    new byte[]{-19, 5}
            ));
            md.update(text.getBytes(StringDecryptor.decrypt(
                    new byte[]{},
                    new byte[]{20, -53}
            )));

            return toHexString(md.digest());

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Masks each byte with 0xFF so negative bytes map to 0..255. Single-character results get the
     * decrypted padding string in front: byte -1 becomes ff, while byte 10 becomes a and is
     * padded.
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                buffer.append(StringDecryptor.decrypt(
                        new byte[]{-82},
                        new byte[]{-98, 12}
                ));
            }
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * Uses the bitmap as is when it is already ARGB_8888 and otherwise works on a mutable
     * ARGB_8888 copy. It creates an output bitmap at one third of the width and height, then runs
     * the intrinsic blur at radius 25, the largest the intrinsic accepts. On success the
     * RenderScript context is destroyed. Any exception prints its trace and returns null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bmp) {
        try {
            Bitmap source;
            if (bmp.getConfig() == Bitmap.Config.ARGB_8888) {
                source = bmp;
            } else {
                source = bmp.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap blurred = Bitmap.createBitmap(source.getWidth() / 3, bmp.getHeight() / 3,
                    Bitmap.Config.ARGB_8888);

            RenderScript rs = RenderScript.create(context);

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            Allocation tmpIn = Allocation.createFromBitmap(rs, source);
            Allocation tmpOut = Allocation.createFromBitmap(rs, blurred);
            blur.setRadius(25f);
            blur.setInput(tmpIn);
            blur.forEach(tmpOut);
            tmpOut.copyTo(blurred);
            Canvas canvas = new Canvas(blurred);
            // Paints black at alpha 0x33, about 20% opacity, over the blurred image to darken it.
            canvas.drawColor(0x33000000);
            rs.destroy();
            return blurred;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same rounding as dpToPx but multiplies by density directly. At density 2.75, 4 dips
     * give 11.0 and return 11.
     */
    public static int dipToPx(Context context, int dips) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dips * scale + 0.5f);
    }

    /**
     * Returns true when the view fails the percent threshold: first when it has no visible rect or
     * its visible area is too small, then when a later visible sibling with a non-transparent
     * background, at any ancestor level, covers enough of it. A missing config or a percent of 0
     * turns the check off and returns false. width and height are only logged and used in the size
     * threshold.
     */
    public static boolean isViewObscured(View view, AdResponse adResponse, int width, int height) {
        LogUtil.iv(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}
        ), StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}
        ) + width + StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{-113, -9}
        ) + height);

        int percent = (adResponse != null && adResponse.configInfo != null && adResponse.configInfo.timeConfig != null)
                ? adResponse.configInfo.timeConfig.percent
                : 0;
        if (percent == 0) {
            return false;
        }
        // Check if it is visible itself
        Rect rect = new Rect();
        boolean hasViewVisible = view.getGlobalVisibleRect(rect);
        int areaViewVisible = (rect.bottom - rect.top) * (rect.right - rect.left);
        // width and height are scaled by 160/densityDpi, and 100 times the visible area must reach
        // the scaled area times percent. For example, 320x50 at densityDpi 320 scales to 160x25,
        // so with percent 50 the visible area must be at least 2000 px.
        boolean isBigEnoughViewVisible = 100 * areaViewVisible >= (DisplayMetrics.DENSITY_DEFAULT * width / TorneRelAds.getContext().getResources().getDisplayMetrics().densityDpi) * (DisplayMetrics.DENSITY_DEFAULT * height / TorneRelAds.getContext().getResources().getDisplayMetrics().densityDpi) * percent;
        if (!hasViewVisible || !isBigEnoughViewVisible) {
            return true;
        }
        // Check if it is obscured by a sibling
        View currentView = view;
        // An invisible ancestor counts as obscuring. At each level only children after the current
        // view are checked, because later children draw on top of it.
        while (currentView.getParent() instanceof ViewGroup) {
            ViewGroup currentParent = (ViewGroup) currentView.getParent();
            if (currentParent.getVisibility() != View.VISIBLE) {
                return true;
            }
            int start = 0;
            // If the view is not found among the children, start equals the child count and no
            // siblings are checked at this level.
            while (start < currentParent.getChildCount() && currentParent.getChildAt(start) != currentView) {
                start++;
            }
            for (int i = start + 1; i < currentParent.getChildCount(); i++) {
                Rect viewRect = new Rect();
                view.getGlobalVisibleRect(viewRect);
                View otherView = currentParent.getChildAt(i);
                // Skips siblings that cannot cover the view: null ones, ones that are not VISIBLE,
                // ones with no background, and ones whose background is a ColorDrawable with alpha
                // 0.
                if (otherView == null || otherView.getVisibility() != View.VISIBLE || otherView.getBackground() == null || (otherView.getBackground() instanceof ColorDrawable && ((ColorDrawable) otherView.getBackground()).getAlpha() == 0)) {
                    continue;
                }
                Rect otherViewRect = new Rect();
                otherView.getGlobalVisibleRect(otherViewRect);
                if (Rect.intersects(viewRect, otherViewRect)) {
                    // 100 times the overlap is compared with the measured area times percent. A
                    // 100x100 view overlapped by a 100x40 strip gives 400000 against 10000*40,
                    // which meets the bound, so percent 40 counts as obscured.
                    int intersectionTotalArea = ((Math.min(viewRect.right, otherViewRect.right) - Math.max(viewRect.left, otherViewRect.left)) *
                            (Math.min(viewRect.bottom, otherViewRect.bottom) - Math.max(viewRect.top, otherViewRect.top)));
                    intersectionTotalArea *= 100;
                    int totalViewArea = view.getMeasuredHeight() * view.getMeasuredWidth();
                    boolean isObscured = intersectionTotalArea >= totalViewArea * percent;
                    if (isObscured) {
                        return true;
                    }
                }
            }
            // Moves up one level so the next pass checks the parent against its own later
            // siblings.
            currentView = currentParent;
        }
        return false;
    }

    /**
     * A detached view, or one whose parent is not a ViewGroup, is left unchanged.
     */
    public static void removeFromParent(View child) {
        if (child.getParent() == null) {
            return;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) (child.getParent())).removeView(child);
        }
    }
}
