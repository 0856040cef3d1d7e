/*
 * Shows the comic through CurtainLib and pages through it by key. processEvent reads the keypad
 * state: one bit terminates the application, and while cLib.enable is true two other bits set
 * drawMode to 2 or 1 and request a repaint. paint then calls goPreviousStep or goNextStep, keeps
 * the returned page in currentPage and sets drawMode to 3. drawMode 0, the constructor's value,
 * first loads data from ctc_url with initCtcData. getImageRes copies a resource image into a new
 * Image.
 */
import com.nttdocomo.ui.Canvas;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

// Canvasクラス
class ViewerCanvas extends Canvas {
    //
    // ビューアーキャンバスクラス
    //
    CurtainLib cLib;

    IApplication apl;
    int currentPage; // 現在の表示位置
    int drawMode;
    String ctc_url;

    ViewerCanvas(IApplication apl, String url) {
        cLib = new CurtainLib();
        this.apl = apl;
        ctc_url = new String(url);
        currentPage = 0;
        drawMode = 0;// 初期描画
        setSoftLabel(0, "終了");
    }

    //描画処理
    public void paint(Graphics g) {
        // Modes 0, 1 and 2 draw once and then drop to 3, so an extra repaint does not load or advance again.
        switch (drawMode) {
        case 0:
             // 初期描画処理
            if (!cLib.initCtcData(g, apl, true, ctc_url)) break;
            // Reached only when initCtcData succeeded; on failure drawMode stays 0, so the next
            // paint tries loading again.
            cLib.goNextStep(g, currentPage);
            // currentPageはそのまま
            drawMode = 3; //何もしない
            break;

        case 1:
             // forward表示
            currentPage = cLib.goNextStep(g, currentPage);
            drawMode = 3; //何もしない
            break;

        case 2:
             // !forward表示
            currentPage = cLib.goPreviousStep(g,currentPage);
            drawMode = 3;//何もしない
            break;

        default:
            break;

        }
    }

    //画像をリソースから取得し、一旦別のイメージに転送します。
    public Image getImageRes(String resName) {
        MediaImage mImage = null;

        try {
            mImage = MediaManager.getImage("resource:///" + resName);
        }
        catch (Exception e) {
            return null;
        }
        try {
            mImage.use();
        }
        catch (Exception e) {
            return null;
        }
        // The decoded image is drawn into a fresh Image so the MediaImage can be released and its
        // image disposed, leaving the copy for the caller.
        Image copyImage = mImage.getImage();
        Image tmpImage = Image.createImage(copyImage.getWidth(),
                copyImage.getHeight());
        Graphics g = tmpImage.getGraphics();
        g.drawImage(copyImage, 0, 0);
        copyImage.dispose();
        mImage.unuse();
        return tmpImage;
    }

    //イベント処理
    public void processEvent(int type, int param) {

        //画面切り替え処理
        int buttonId = getKeypadState();

        if ((buttonId & 0x200000) != 0) {
            apl.terminate(); //終了ボタン検出
            return;
        }
        if (true == cLib.enable) {
            if ((buttonId & 0x20000) != 0) {
                drawMode = 2;
                repaint();
                return;
            }
            else if ((buttonId & 0x80000) != 0) {
                drawMode = 1;
                repaint();
                return;
            }
        }
        // Any other key state, or any key while cLib.enable is false, sets drawMode 3 without a
        // repaint, so a later paint draws nothing new.
        drawMode = 3;

    }

}
