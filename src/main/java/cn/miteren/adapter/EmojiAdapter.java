/*
 * Backs a grid of 18 emoji cells. The constructor fills a list of bracketed labels, and that list
 * is used only by getCount. getView picks each cell's drawable purely by position through an
 * if-chain, so a label's index and its drawable branch must stay in the same order. getItem
 * returns null and getItemId returns 0, so the label cannot be read back through the adapter.
 */
package cn.miteren.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.miteren.shgyoutiku.R;
import cn.miteren.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    /**
     * Order matters: index i here pairs with branch i of the drawable chain in getView, and the
     * list size sets how many cells are shown.
     */
    private List<String> emojis = new ArrayList<>();

    public EmojiAdapter() {

        emojis.add("[礼物]");
        emojis.add("[愤怒]");
        emojis.add("[鄙视]");
        emojis.add("[伤心]");
        emojis.add("[再见]");
        emojis.add("[高兴]");
        emojis.add("[流汗]");
        emojis.add("[无聊]");
        emojis.add("[疑问]");
        emojis.add("[你好]");
        emojis.add("[反对]");
        emojis.add("[赞同]");
        emojis.add("[鼓掌]");
        emojis.add("[太快了]");
        emojis.add("[太慢了]");
        emojis.add("[值得思考]");
        emojis.add("[凋谢]");
        emojis.add("[鲜花]");
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so code that calls getItem gets no label for any position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created once per inflated cell and stored as the view's tag, so recycled
        // cells skip inflation and findViewById.
        EmojiViewHolder emojiViewHolder;
        if (convertView == null) {
            emojiViewHolder = new EmojiViewHolder();
            convertView = AppUtils.inflateView(R.layout.fragment_chat_emoj);
            emojiViewHolder.emojiImage = (ImageView) convertView.findViewById(R.id.emojjj);
            convertView.setTag(emojiViewHolder);
        } else {
            emojiViewHolder = (EmojiViewHolder) convertView.getTag();
        }

        // Positions 0 to 17 map one-to-one onto the 18 labels; for example, position 4 is the
        // label at index 4 and gets the goodbye drawable. A position with no branch sets no image
        // and keeps whatever a recycled cell last showed.
        if (position == 0) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.gif);
        } else if (position == 1) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.angerly);
        } else if (position == 2) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.bs);
        } else if (position == 3) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.cry);
        } else if (position == 4) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.goodbye);

        } else if (position == 5) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.laugh);
        } else if (position == 6) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.lh);

        } else if (position == 7) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.nod);

        } else if (position == 8) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.question);

        } else if (position == 9) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.smile);

        } else if (position == 10) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.against);

        } else if (position == 11) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.agreed);

        } else if (position == 12) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.applaud);

        } else if (position == 13) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.quickly);

        } else if (position == 14) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.slowly);

        } else if (position == 15) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.think);

        } else if (position == 16) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.rose_down);

        } else if (position == 17) {
            emojiViewHolder.emojiImage.setImageResource(R.drawable.rose_up);

        }

        return convertView;
    }

    /**
     * Caches the cell's single ImageView between getView calls.
     */
    class EmojiViewHolder {
        public ImageView emojiImage;
    }

}
