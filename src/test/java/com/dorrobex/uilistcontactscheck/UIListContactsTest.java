/*
 * Runs each module method as the engine would, through a fresh Example whose widget root is the
 * example folder, and checks both the window's views and the callback JSON. In the helpers,
 * position 0 is the list header and contacts start at 1. Rows are found by subtracting the first
 * visible position, so only rows on screen can be read. Most tests open a 320 by 400 rect at 0,0,
 * so tap coordinates are list coordinates. Contacts sort into letter groups, and each group's
 * first row carries a header that makes it taller.
 */
package com.dorrobex.uilistcontactscheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrobex.uilistcontactscheck.widget.SwipeMenuLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Each job as the engine runs it, through the example's stand-in engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UIListContactsTest {

    /**
     * Written without outer braces so open can splice it into its object; single quotes are
     * accepted by org.json. It points the check images at the example folder, which the colour
     * checks need.
     */
    private static final String CHECK = "'styles':{'item':{'checkBoxBtn':{'normalImg':'widget://images/check_normal.png',"
            + "'selectedImg':'widget://images/check_selected.png'}}}";

    private Example host;

    @Before
    public void start() {
        // A relative path, so tests must run with the project folder as the working directory.
        host = new Example().start(new File("example"));
    }

    private void open(String params) throws Exception {
        // Callers pass keys with no outer braces. The rect is always at the origin, so window and
        // list coordinates match.
        host.call("open", new JSONObject("{'rect':{'x':0,'y':0,'w':320,'h':400}," + params + "}"));
    }

    private ListView list() {
        return host.find("list_view");
    }

    /** The row at a list position; position 0 is the header. */
    private SwipeMenuLayout row(int position) {
        // Returns null for a row scrolled out of view, and holder then throws.
        return (SwipeMenuLayout) list().getChildAt(position - list().getFirstVisiblePosition());
    }

    private ViewHolder holder(int position) {
        return (ViewHolder) row(position).getContentView().getTag();
    }

    private JSONObject last() {
        // Throws when no callback has arrived yet.
        return host.results.get(host.results.size() - 1);
    }

    @Test
    public void openShowsGroupedStyledRowsAtRect() throws Exception {
        host.call("open", new JSONObject("{'rect':{'x':10,'y':20,'w':300,'h':380},'rightBtns':[{'title':'Call'}],"
                + "'styles':{'item':{'titleColor':'#ff0000'}},'contacts':[{'title':'Bob'},{'title':'110'},"
                + "{'title':'张三'},{'title':'anna','disabled':true},{'title':'Xavier','phonetic':'cool'},"
                + "{'title':'Alice','rightBtns':[{'title':'Mail'},{'title':'Delete'}]}]}"));
        assertEquals("show", host.results.get(0).getString("eventType"));
        View layout = host.webView.getWindow().getChildAt(0);
        assertEquals(10, layout.getLeft());
        assertEquals(20, layout.getTop());
        assertEquals(300, layout.getWidth());
        assertEquals(380, layout.getHeight());

        String[] names = {"Alice", "anna", "Bob", "Xavier", "张三", "110"};
        // Expected order is A to Z groups, case-insensitive within a group (Alice before anna),
        // with 张三 under Z, Xavier under C because its phonetic is used instead of its title, and
        // the digit title under # last. null marks a row that shares the group above it and shows
        // no header.
        String[] headers = {"A", null, "B", "C", "Z", "#"};
        for (int i = 0; i < names.length; i++) {
            ViewHolder h = holder(i + 1);
            assertEquals(names[i], h.name.getText().toString());
            assertEquals(headers[i] != null, h.index.getVisibility() == View.VISIBLE);
            if (headers[i] != null) {
                assertEquals(headers[i], h.index.getText().toString());
            }
        }
        assertEquals(Color.RED, holder(1).name.getCurrentTextColor());
        // Row 2 is the disabled anna, drawn faded. The enabled Alice stays opaque.
        assertEquals(0.3f, ((View) holder(2).name.getParent()).getAlpha(), 0.001);
        assertEquals(1f, ((View) holder(1).name.getParent()).getAlpha(), 0.001);
        // Alice's own rightBtns replace the list-wide one, giving 2 buttons. Bob, in row 3, gets
        // the single list-wide button.
        assertEquals(2, row(1).getMenuView().getChildCount());
        assertEquals(1, row(3).getMenuView().getChildCount());
        assertEquals(View.VISIBLE, host.find("letter_index").getVisibility());
    }

    /** The colour at the middle of a row's check image. */
    private int checkColor(int position) {
        Bitmap bitmap = ((BitmapDrawable) holder(position).checkBtn.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void clickTogglesCheckByItsRulesAndGivesSections() throws Exception {
        // Rows from y 0: A1 (with its header) to 75, A2 to 130, B to 205, C to 280, D to 355, 9 below.
        open(CHECK + ",'contacts':[{'title':'A1'},{'title':'A2','cancelable':false},{'title':'B',"
                + "'supportChecked':false,'checkBoxSelected':true},{'title':'C','disabled':true},{'title':'D'},{'title':'9'}]");
        // y 40 falls inside A1's row, below its header strip.
        host.tap(100, 40);
        assertEquals("click", last().getString("eventType"));
        assertEquals("A", last().getString("key"));
        assertEquals(0, last().getInt("section"));
        assertEquals(0, last().getInt("index"));
        assertEquals("A1", last().getJSONObject("contact").getString("title"));
        assertTrue(last().getBoolean("checkBoxSelected"));
        // The two check images have different middle pixels, so the colour shows which image is
        // displayed.
        assertEquals(Color.rgb(46, 160, 67), checkColor(1));
        host.tap(100, 40);
        assertFalse(last().getBoolean("checkBoxSelected"));
        assertEquals(Color.rgb(200, 200, 200), checkColor(1));

        // A2 is not cancelable, so the second tap leaves it selected.
        host.tap(100, 100);
        host.tap(100, 100);
        assertTrue(last().getBoolean("checkBoxSelected"));
        assertEquals(1, last().getInt("index"));
        // B's tap reports false even though it was given checkBoxSelected true, and B is section
        // 1.
        host.tap(100, 170);
        assertFalse(last().getBoolean("checkBoxSelected"));
        assertEquals(1, last().getInt("section"));
        int count = host.results.size();
        // C is disabled, so the tap adds no result.
        host.tap(100, 250);
        assertEquals(count, host.results.size());
        // 9 is grouped under #, which comes after A, B, C and D as section 4.
        host.tap(100, 370);
        assertEquals("#", last().getString("key"));
        assertEquals(4, last().getInt("section"));
    }

    @Test
    public void swipedRowShowsItsButtonsOneRowAtATime() throws Exception {
        open("'contacts':[{'title':'Alice','rightBtns':[{'title':'Mail'},{'title':'Delete'}]},{'title':'Bob'},{'title':'Anna'}]");
        // A 200 px leftward drag is clamped to the menu's 180 px width.
        host.swipe(250, 40, 50, 40);
        assertEquals(180, row(1).getScrollX());
        // After the scroll, x 250 falls on the second button, so rightBtnIndex is 1.
        host.tap(250, 40);
        assertEquals("clickRightBtn", last().getString("eventType"));
        assertEquals(1, last().getInt("rightBtnIndex"));
        assertEquals("Alice", last().getJSONObject("contact").getString("title"));
        assertEquals(0, last().getInt("section"));

        // y 200 is Bob's row, which has no buttons, so it stays at 0. The finger down shut Alice's
        // open row.
        host.swipe(250, 200, 50, 200);
        assertEquals(0, row(1).getScrollX());
        assertEquals(0, row(3).getScrollX());
        host.swipe(250, 40, 50, 40);
        // A rightward drag on the open row brings it back to 0.
        host.swipe(100, 40, 300, 40);
        assertEquals(0, row(1).getScrollX());
    }

    @Test
    public void letterIndexShowsBubbleAndMovesListToGroup() throws Exception {
        // Makes 14 contacts, 5 A, 1 B and 8 Z, so the Z group starts below the first screen.
        open("'contacts':[{'title':'" + "A1 A2 A3 A4 A5 B1 Z1 Z2 Z3 Z4 Z5 Z6 Z7 Z8".replace(" ", "'},{'title':'") + "'}]");
        TextView bubble = host.find("center_index");
        // The index splits its 400 px into 28 rows of 14 px; Z is the 26th.
        host.touch(MotionEvent.ACTION_DOWN, 310, 25 * 14 + 7);
        host.settle();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Z", bubble.getText().toString());
        // The list jumped so that the first visible row is the Z group's first contact.
        assertEquals("Z1", holder(list().getFirstVisiblePosition()).name.getText().toString());
        // No settle runs before the check, so the bubble hides at once on finger up.
        host.touch(MotionEvent.ACTION_UP, 310, 25 * 14 + 7);
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void contactImagesShowLocalFilesAndDownloads() throws Exception {
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] png = Files.readAllBytes(new File("example/images/avatar.png").toPath());
        server.createContext("/a.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A reads a widget file, B downloads, and C gets a 404.
            open("'contacts':[{'title':'A','imgPath':'widget://images/avatar.png'},{'title':'B','imgPath':'" + url
                    + "/a.png'},{'title':'C','imgPath':'" + url + "/none.png'}]");
            // Extra settles give the download thread time, stopping early once B's image shows.
            for (int i = 0; i < 20 && holder(2).iconImage.getVisibility() != View.VISIBLE; i++) {
                host.settle();
            }
            for (int position = 1; position <= 2; position++) {
                ImageView image = holder(position).iconImage;
                assertEquals(View.VISIBLE, image.getVisibility());
                Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
                // A transparent corner and an image pixel at 20,20 show that both the local and
                // the downloaded picture went through the rounding.
                assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
                assertEquals(Color.rgb(230, 120, 30), bitmap.getPixel(20, 20));
            }
            // The failed download never made C's image visible.
            assertEquals(View.INVISIBLE, holder(3).iconImage.getVisibility());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void clickingHeaderGivesClickHeader() throws Exception {
        open("'contacts':[{'title':'Alice'}]");
        // The header is 0 px high, so it is clicked as a view rather than tapped.
        list().getChildAt(0).performClick();
        assertEquals("clickHeader", last().getString("eventType"));
    }

    @Test
    public void reloadDataReplacesAndRegroupsRows() throws Exception {
        open(CHECK + ",'contacts':[{'title':'Bob'},{'title':'110'}]");
        host.call("reloadData", new JSONObject("{'contacts':[{'title':'Carl'},{'title':'Anna','imgPath':'widget://images/avatar.png'}]}"));
        // Minus one for the header row.
        assertEquals(2, list().getAdapter().getCount() - 1);
        assertEquals("Anna", holder(1).name.getText().toString());
        // Anna has a picture, so her name sits to the right of it.
        assertTrue(holder(1).name.getLeft() >= holder(1).iconImage.getRight());
        assertEquals("C", holder(2).index.getText().toString());
        // y 100 is Carl's row, below Anna. Carl heads group C, which is section 1.
        host.tap(100, 100);
        assertEquals("Carl", last().getJSONObject("contact").getString("title"));
        assertEquals(1, last().getInt("section"));

        // Opening again replaces the list: Dan is section 0 and Eve is section 1, in the second
        // row.
        open("'contacts':[{'title':'Eve'},{'title':'Dan'}]");
        host.tap(100, 100);
        assertEquals("Eve", last().getJSONObject("contact").getString("title"));
        assertEquals(1, last().getInt("section"));
    }

    @Test
    public void reloadedRowsPinTitleToTopAndSubtitleToBottom() throws Exception {
        open("'contacts':[{'title':'Anna'},{'subTitle':'only a subtitle'}]");
        host.call("reloadData", new JSONObject("{'contacts':[{'title':'Anna','subTitle':'Design'},{'title':'Bob','subTitle':'Sales'}]}"));
        for (int position = 1; position <= 2; position++) {
            ViewHolder h = holder(position);
            // The name's top equals its top margin, so it is pinned to the top. The remark's
            // bottom sits its bottom margin above the parent's bottom, so it is pinned to the
            // bottom. This holds even though the first open had a row with only a subtitle.
            assertEquals(((ViewGroup.MarginLayoutParams) h.name.getLayoutParams()).topMargin, h.name.getTop());
            assertEquals(((View) h.remark.getParent()).getHeight()
                    - ((ViewGroup.MarginLayoutParams) h.remark.getLayoutParams()).bottomMargin, h.remark.getBottom());
        }
    }

    @Test
    public void hideAndShowToggleTheList() throws Exception {
        open("'contacts':[{'title':'Alice'}]");
        View layout = host.webView.getWindow().getChildAt(0);
        host.call("hide", new JSONObject());
        assertEquals(View.GONE, layout.getVisibility());
        host.call("show", new JSONObject());
        assertEquals(View.VISIBLE, layout.getVisibility());
    }

    @Test
    public void closeTakesTheListOutUntilOpenAgain() throws Exception {
        open("'contacts':[{'title':'Alice'}]");
        View layout = host.webView.getWindow().getChildAt(0);
        host.call("close", new JSONObject());
        // close detaches the layout. hide then finds nothing to act on and leaves the visibility
        // alone, and the window stays empty.
        assertNull(layout.getParent());
        host.call("hide", new JSONObject());
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(0, host.webView.getWindow().getChildCount());
    }
}
