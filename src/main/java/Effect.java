// カーテンエフェクトラインのライン情報
class Effect {

  int effect;		//エフェクトタイプ
  int numStep;	//ステップ数
  int width;		//ライン幅
  int height;		//ライン高さ
  int []x = new int[5];		//開始のＰｏｉｎｔ?
  int []y = new int[5];		//開始Ｙの位置
  int []vb = new int[5];		//移動方向の係数（１の時はプラス）？
  int []sp = new int[5];		//スピード係数
}
