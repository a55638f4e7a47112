package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView, which no registry serves here: a small
 * working three-level picker. show() opens a Dialog (views made in code, no resources): a title
 * row with the title and a "确定" button, then the three linked lists of setPicker side by side
 * (list 2 holds the entries for the chosen option 1, list 3 those for the chosen 1 and 2). A tap
 * chooses an entry; "确定" hands the chosen positions to the listener and closes the dialog.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Only these four settings exist here; the library's Builder also takes cancel text, cyclic
     * wheels, initial positions and more.
     */
    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;
        private String titleText = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * Colour of the chosen entry of each list; the others are grey.
         */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * Text size of the entries, in sp.
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<?> options1Items = Collections.emptyList();
    private List<? extends List<?>> options2Items;
    private List<? extends List<? extends List<?>>> options3Items;
    private final int[] chosen = new int[3];
    private final Column[] columns = new Column[3];

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    /**
     * Unlike the library, whose picker scrolls up to three wheels and has a cancel button beside
     * 确定, this one shows lists whose rows are tapped, inside a Dialog, with no cancel button.
     */
    public void show() {
        Context context = builder.context;
        float density = context.getResources().getDisplayMetrics().density;
        final Dialog dialog = new Dialog(context);

        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER_VERTICAL);
        final TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        confirm.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        confirm.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        confirm.setPadding(pad, 0, pad, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!options1Items.isEmpty()) {
                    builder.listener.onOptionsSelect(chosen[0], chosen[1], chosen[2], confirm);
                }
            }
        });
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setPadding(pad, 0, 0, 0);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        titleRow.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        View line = new View(context);
        line.setBackgroundColor(builder.dividerColor);

        LinearLayout listRow = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            ListView listView = new ListView(context);
            columns[i] = new Column(i, listView);
            listView.setDivider(new ColorDrawable(builder.dividerColor));
            listView.setDividerHeight(1);
            listView.setAdapter(columns[i]);
            listView.setOnItemClickListener(columns[i]);
            listRow.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(titleRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        root.addView(listRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (220 * density)));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * The entries shown in list `level`, as they follow from the entries chosen before it.
     */
    private List<?> entries(int level) {
        if (level == 0) {
            return options1Items;
        }
        List<?> parents = level == 1 ? options2Items : options3Items;
        if (parents == null || chosen[0] >= parents.size()) {
            return Collections.emptyList();
        }
        List<?> entries = (List<?>) parents.get(chosen[0]);
        if (level == 2) {
            entries = entries == null || chosen[1] >= entries.size() ? null : (List<?>) entries.get(chosen[1]);
        }
        return entries == null ? Collections.emptyList() : entries;
    }

    /**
     * One list of the picker: shows entries(level), the chosen one in the centre text colour.
     */
    private class Column extends BaseAdapter implements AdapterView.OnItemClickListener {

        private final int level;
        private final ListView listView;

        Column(int level, ListView listView) {
            this.level = level;
            this.listView = listView;
        }

        @Override
        public int getCount() {
            return entries(level).size();
        }

        @Override
        public Object getItem(int position) {
            return entries(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = new TextView(parent.getContext());
                textView.setGravity(Gravity.CENTER);
                int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
                textView.setPadding(0, pad, 0, pad);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
            }
            Object item = getItem(position);
            textView.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item));
            boolean isChosen = position == chosen[level];
            textView.setTextColor(isChosen ? builder.textColorCenter : Color.GRAY);
            textView.setTypeface(null, isChosen ? Typeface.BOLD : Typeface.NORMAL);
            return textView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            chosen[level] = position;
            notifyDataSetChanged();
            for (int i = level + 1; i < 3; i++) {
                chosen[i] = 0;
                columns[i].notifyDataSetChanged();
                columns[i].listView.setSelection(0);
            }
        }
    }
}
