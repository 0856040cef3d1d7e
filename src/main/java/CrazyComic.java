/*
 * Shows a ViewerCanvas for the "url" launch parameter, or terminates the application when that
 * parameter is absent.
 */
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;

//
//基本実装
//
public class CrazyComic extends IApplication {

	//アプリケーション開始時に呼ばれます
	public void start() {
		String ctc_url = getParameter("url");

		if (null == ctc_url) {
			//バイナリ取得ＵＲＬ未定義のエラー
			terminate();
			return;
		}
		//メイン表示Canvasをセット
		Display.setCurrent(new ViewerCanvas(this, ctc_url));
	}

}
