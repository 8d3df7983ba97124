import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Makes the placeholder images of the icon-only tab buttons (the tab hosts' top bars, the tablet
 * Main's bottom bar): each image, at its file's name and size, a solid square with its tab's word;
 * the unselected one slate with white text, the selected one orange with black text. Needs a font
 * with Chinese glyphs (Debian's fonts-wqy-microhei, or give a font file):
 *
 *   java tools/TabArt.java [font file]
 */
public class TabArt {
    /** The image (its selected twin adds _select, or is named second) and its tab's word. */
    static final String[] WORDS = {
        "top_stock 報價", "analysis 分析", "top_relate 相關", "top_top 十大", "top_classify 行業",
        "top_ad ADR", "top_ah A+H", "candle_chart 陰陽燭", "search 搜尋",
        "top_hsi 恒指", "top_futures 期貨", "top_options 期權", "top_us 美股期貨",
        "top_mon 監察", "top_recently 最近",
        "top_trade 落盤", "top_efo 增強盤", "top_account_info 賬戶", "top_trade_status 交易狀況",
        "top_pre_status 競價盤", "top_storage_order 儲存盤", "withdraw_deposit 存提款",
        "withdraw_deposit_status 存提狀況", "top_logout 登出", "top_night_trade 收市後",
        "top_symevel 新聞", "top_data 統計", "top_nstock 新股",
        "usd 美元", "hkd 港元", "xrate 交叉匯率", "oil 貴金屬", "ibor 拆息", "bonds 債券",
        "top_service_account 戶口", "top_amount 用量", "top_service_payment_method 繳費",
        "top_service_product 產品", "promo 推廣", "applys 申請", "contact 聯絡",
        "trade_login_log_blank trade_login_log_select 登入記錄",
        "setup 設定", "stock 版面",
    };

    public static void main(String[] args) throws Exception {
        Font font = Font.createFonts(new File(args.length > 0 ? args[0]
                : "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc"))[0];
        for (String entry : WORDS) {
            String[] p = entry.split(" ");
            String word = p[p.length - 1];
            draw(p[0], word, font, new Color(0x37474F), Color.WHITE);
            draw(p.length > 2 ? p[1] : p[0] + "_select", word, font, new Color(0xFF9800), Color.BLACK);
        }
    }

    /** Redraws res/drawable/NAME.png at its size: the word on one line or, if longer and larger so, on two. */
    static void draw(String name, String word, Font font, Color back, Color text) throws Exception {
        File file = new File("src/main/res/drawable/" + name + ".png");
        BufferedImage old = ImageIO.read(file);
        int w = old.getWidth(), h = old.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(back);
        g.fillRect(0, 0, w, h);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int half = (word.length() + 1) / 2;
        String[][] layouts = word.length() > 2 ? new String[][] {{word}, {word.substring(0, half), word.substring(half)}}
                : new String[][] {{word}};
        String[] lines = null;
        int size = 0;
        for (String[] l : layouts) {
            for (int s = h; s > size; s--) {
                g.setFont(font.deriveFont(Font.BOLD, s));
                boolean fits = l.length * s <= h - 2;
                for (String line : l) {
                    fits &= g.getFontMetrics().stringWidth(line) <= w - 2;
                }
                if (fits) {
                    lines = l;
                    size = s;
                }
            }
        }
        g.setFont(font.deriveFont(Font.BOLD, size));
        g.setColor(text);
        int top = (h - lines.length * size) / 2;
        for (int i = 0; i < lines.length; i++) {
            int x = (w - g.getFontMetrics().stringWidth(lines[i])) / 2;
            g.drawString(lines[i], x, top + (i + 1) * size - size / 8);
        }
        ImageIO.write(image, "png", file);
    }
}
