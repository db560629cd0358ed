/*
 * Produces four-character image captchas. createBitmap picks a new random code and stores it,
 * draws each character with random color, boldness and skew, then adds random lines. The single
 * shared instance keeps only the latest code. getCode must therefore be read for the createBitmap
 * whose image the user sees, because a later call replaces the code.
 */
package com.common.vpn.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 图片验证码生成器（单例）：生成随机验证码并绘制为图片。
 * getCode()返回最近一次createBitmap()所绘制的验证码。
 */
public class CaptchaGenerator {

    // 去掉了容易混淆的0/O、1/I/l
    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
    };

    private static final int CODE_LENGTH = 4;
    private static final int WIDTH = 160;
    private static final int HEIGHT = 60;
    private static final int FONT_SIZE = 40;
    private static final int LINE_COUNT = 4;

    private static CaptchaGenerator instance;

    /**
     * SecureRandom drives both the choice of code and the drawing jitter.
     */
    private final Random random = new SecureRandom();
    /**
     * Empty until the first createBitmap call.
     */
    private String code = "";

    private CaptchaGenerator() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CaptchaGenerator getInstance() {
        if (instance == null) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * 生成一个新的验证码，并返回绘有该验证码的图片
     */
    public Bitmap createBitmap() {
        code = createCode();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(FONT_SIZE);
        // Splits the 160 px width into 5 slots of 32 px, which leaves one spare slot to absorb the
        // offsets.
        int charWidth = WIDTH / (CODE_LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            paint.setFakeBoldText(random.nextBoolean());
            // nextInt(11) gives 0 to 10, so the skew ranges from -0.5 to 0.5 in steps of 0.1.
            paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
            // Character i starts at 16 + 32i plus a 0 to 9 px jitter; for example, the fourth
            // character lands between 112 and 121.
            float x = charWidth / 2f + i * charWidth + random.nextInt(charWidth / 3);
            // The baseline lies between about 43.3 and 52.3 px, computed as 30 plus 13.3 plus 0 to
            // 9.
            float y = HEIGHT / 2f + FONT_SIZE / 3f + random.nextInt(HEIGHT / 6);
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
        }

        // 干扰线
        paint.setStrokeWidth(2);
        // Lines are drawn after the text so that they cross the characters.
        for (int i = 0; i < LINE_COUNT; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * 最近一次生成的验证码
     */
    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Each character is drawn uniformly from the 55-entry set, giving 55^4 = 9,150,625
            // possible codes.
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private int randomColor() {
        // Channels are capped at 159, so every color stays darker than the EEEEEE background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
