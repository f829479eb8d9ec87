/*
 * Checks helpers without opening the activity. MCrypt round trips go through hex, ImageHelper
 * looks up and scales raw images, and TextUtils pads dates. Custom views are built through their
 * (Context, AttributeSet) constructors as a layout would build them. Extending AppTest still runs
 * the server and WorkManager setup before each test.
 */
package com.ixmeno.tipsprotennis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmeno.tipsprotennis.util.ImageHelper;
import com.ixmeno.tipsprotennis.util.MCrypt;
import com.ixmeno.tipsprotennis.util.TextUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The public helpers. */
public class HelpersTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mcryptRoundTrip() throws Exception {
        MCrypt crypt = new MCrypt();
        // The 16-byte input encrypts to 32 bytes, two hex digits each, giving 64 characters.
        String hex = MCrypt.bytesToHex(crypt.encrypt("{\"user\":\"demo\"}x"));
        assertEquals(64, hex.length());
        // trim() drops trailing characters at or below a space, such as padding the decrypted
        // bytes may end with.
        assertEquals("{\"user\":\"demo\"}x", new String(crypt.decrypt(hex)).trim());
        // non-ASCII text pads to whole blocks of its bytes
        assertEquals("Müller – Ørsted", new String(crypt.decrypt(MCrypt.bytesToHex(crypt.encrypt("Müller – Ørsted")))).trim());
    }

    @Test
    public void rawImagesAndDates() {
        ImageHelper images = new ImageHelper(context);
        Bitmap court = images.getImageRaw("Court", 8); // 4 x 2 pixels, scaled
        assertEquals(8, court.getWidth());
        assertEquals(4, court.getHeight());
        // DIMEN_ACTUAL keeps the natural 4-pixel width; both spellings, Court and court, find an
        // image.
        assertEquals(4, images.getImageRaw("court", ImageHelper.DIMEN_ACTUAL).getWidth());
        // An unknown name yields null rather than throwing.
        assertNull(images.getImageRaw("missing"));
        // intToDate pads single digits to two, so 5 becomes 05 while 12 stays 12.
        assertEquals("05-12", TextUtils.intToDate(5) + "-" + TextUtils.intToDate(12));
    }

    @Test
    public void customViewsFromLayouts() throws Exception {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "top tips").build();
        // The same text attribute comes out fully upper-cased in one view and with only its first
        // letter capitalised in the other.
        assertEquals("TOP TIPS", inflate("CapitalizedTextView", attrs).getText().toString());
        assertEquals("Top tips", inflate("FCapitalizedTextView", attrs).getText().toString());

        View square = LayoutInflater.from(context).createView(context, "com.ixmeno.tipsprotennis.util.ui.SquareRelativeLayoutW", null, attrs);
        // Measured exactly 120 wide and 40 high, the view takes its width as its height and
        // ignores the 40.
        square.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, square.getMeasuredHeight());
    }

    /** Makes a view the way a layout does, through its (Context, AttributeSet) constructor. */
    private TextView inflate(String name, AttributeSet attrs) throws Exception {
        return (TextView) LayoutInflater.from(context).createView(context, "com.ixmeno.tipsprotennis.util.ui." + name, null, attrs);
    }
}
