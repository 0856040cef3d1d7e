// カーテンエフェクトラインのライン情報
class Effect {

  int effect;		//エフェクトタイプ
  int numStep;	//ステップ数
  int width;		//ライン幅
  int height;		//ライン高さ
  /**
   * Holds five points while vb and sp hold four coefficients.
   */
  int []x = new int[5];		//開始のＰｏｉｎｔ?
  int []y = new int[5];		//開始Ｙの位置
  int []vb = new int[4];		//移動方向の係数（１の時はプラス）？
  int []sp = new int[4];		//スピード係数
}
