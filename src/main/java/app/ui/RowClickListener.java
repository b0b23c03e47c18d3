/*
 * Click handler bound to one ButtonStyle item. Each click passes that fixed item to the screen's
 * openCategory, so every row needs its own instance.
 */
package app.ui;

import android.view.View;

    public class RowClickListener implements View.OnClickListener {
        public final CircleLayoutFragment screen;
        public final ButtonStyle item;

        public RowClickListener(CircleLayoutFragment screen, ButtonStyle item) {
            this.screen = screen;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            screen.openCategory(item);
        }
    }
