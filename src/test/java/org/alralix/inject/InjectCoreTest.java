package org.alralix.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InjectCoreTest {

    @InjectLayout(layout = android.R.layout.simple_list_item_1)
    public static class Screen extends Activity {
        @InjectView(id = android.R.id.text1, onClick = "tapped", onLongClick = "this")
        TextView text;
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            InjectCore.injectUI(this);
        }

        private void tapped(View v) {
            calls.add("click");
        }

        private boolean onLongClick(View v) {
            calls.add("long");
            return true;
        }
    }

    @InjectLayout(layout = android.R.layout.simple_list_item_1)
    public static class Row {
        @InjectView(id = android.R.id.text1, onClick = "tapped")
        TextView text;
        @InjectObject
        ArrayList<String> calls;

        public void tapped(View v) {
            calls.add("click");
        }
    }

    @Test
    public void injectUiSetsTheLayoutFillsTheViewsAndBindsTheirListeners() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertSame(screen.findViewById(android.R.id.text1), screen.text);
        screen.text.performClick();
        screen.text.performLongClick();
        assertEquals(List.of("click", "long"), screen.calls);
    }

    @Test
    public void injectObjectInflatesTheLayoutAndFillsTheObject() {
        Row row = new Row();
        View view = InjectCore.injectObject(row, RuntimeEnvironment.getApplication(), false);
        assertSame(row, view.getTag());
        assertSame(view, row.text);
        view.performClick();
        assertEquals(List.of("click"), row.calls);

        Row asView = new Row();
        assertNull(InjectCore.injectObject(asView, RuntimeEnvironment.getApplication(), true).getTag());
        assertNull(asView.calls);
    }
}
