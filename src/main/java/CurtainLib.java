/*
 * Downloads a comic archive over HTTP in numbered part files, decodes each chunk with an XOR table
 * and stores it in one byte buffer. It then parses the archive's little-endian header, per-page
 * effect table and per-page tile images, and shows a page as a 240 by 240 viewport that scrolls
 * between per-step positions. initCtcData must run first: it fills buff, sets numOfImage and
 * builds effectAdr and pageAdr, which every later reader relies on. goNextStep and goPreviousStep
 * drive navigation; the caller holds the page number and currentStep holds the step. Both draw
 * through getAllImage, which loads tiles into img, and drawComicImage. In stream mode initCtcData
 * fetches at most the first three parts and then starts a CurtainThread.
 */
import com.nttdocomo.io.HttpConnection;
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;

import java.io.InputStream;

import javax.microedition.io.Connector;

/**
 * Archive layout read below: bytes 0 to 3 are a signature, offset 4 the part count, 8 the effect
 * table size and 12 the page count. From 16 come one 4-byte size per page, then the effect table,
 * then the page image blocks.
 */
class CurtainLib{

  /**
   * Number of parts downloaded so far; it is also the index of the next part file, and times
   * MAX_PACK_SIZE, that part's write offset in buff.
   */
  int loadedNum = 0;
  /**
   * Holds the decoded archive; initCtcData first sizes it to one part, then reallocates it to the
   * total size plus 256 once the header is known.
   */
  byte[] buff = null;
  IApplication apl;
  /**
   * 153600 bytes: the read buffer for one download and the stride between parts in buff, so every
   * part but the last is expected to fill it exactly.
   */
  final int MAX_PACK_SIZE	= 1024*150;
  int     numOfFiles      = 0; //全体のファイル数
  /**
   * Read from header offset 12 and used throughout as the page count.
   */
  int numOfImage      = 0; //全体の画像数
  /**
   * Start offset of each page's effect entry; one extra slot is allocated but never filled.
   */
  int []  effectAdr       = null;
  /**
   * Start offset of each page's image block, with pageAdr[numOfImage] marking the end of the last
   * block.
   */
  int []  pageAdr         = null;
  /**
   * Decoded tiles of the page most recently loaded by getAllImage, in row-major order.
   */
  Image[]   img = new Image[5];
  /**
   * -1 before any page is shown; afterwards a value k means steps 0 to k-1 of the current page
   * have been displayed.
   */
  int     currentStep     = -1;
  /**
   * Frame count for the current scroll, recomputed by playNextStep and playPreviousStep.
   */
  int     scrollStep      = 12;
  /**
   * Divisor that turns scroll distance in pixels into a frame count; set in the constructor.
   */
  int     devStep;
  /**
   * Total decoded bytes placed in buff; goNextStep compares it with page addresses to tell whether
   * the next page has arrived.
   */
  int loadedSize=0;
  /**
   * When true, initCtcData fetches only the first parts and starts ct instead of downloading
   * everything.
   */
  boolean stream=false;
  CurtainThread ct=new CurtainThread(this);
  /**
   * Set to true only at the end of a successful initCtcData.
   */
  boolean enable=false;
  /**
   * Prefix for part file names; downloadCtCData appends "data", the part number and ".ctc".
   */
  String ctc_url;
  /**
   * Only read in showFirstPageImage.
   */
  boolean callAccessCounter=false;

  //復号用XORキー表（656要素、実際の値に置き換えること）
  int enc[]=new int[656];

  /**
   * Later substring matches override earlier ones, and the result is doubled. A name matching none
   * gives 2, then 4; one containing "04i" gives 1, then 2. A larger devStep means fewer, larger
   * scroll frames.
   */
  CurtainLib(){
    String deviceName = getDeviceName();
    devStep=2;
    if( deviceName.indexOf("00") >-1 ) devStep = 6;
    if( deviceName.indexOf("01i") >-1 ) devStep = 6;
    if( deviceName.indexOf("02i") >-1 ) devStep = 2;
    if( deviceName.indexOf("03i") >-1 ) devStep = 2;
    if( deviceName.indexOf("04i") >-1 ) devStep = 1;
    devStep = devStep*2;
  }

  String getDeviceName(){
    return new String( System.getProperty("microedition.platform") );
  }
  
  /**
   * Returns image bytes that initCtcData shows through drawMemImage before the download starts; a
   * new array is built on each call.
   */
  byte [] getTitleGif(){
    return new byte[]{71, 73, 70, 56, 57, 97, -16, 0, -96, 0, -94, 0, 0, -1, -1, -1, -52, -52, -52, -103, -103,
                -103, 102, 102, 102, 51, 51, 51, 0, 0, 0, 0, 0, 0, 0, 0, 0, 33, -7, 4, 4, 20, 0, -1, 0, 44, 0, 0, 0, 0,
                -16, 0, -96, 0, 0, 3, -1, 88, -70, -36, -2, 48, -54, 73, -85, -67, 56, -21, -51, -69, -1, 96, 40, -114,
                100, 105, -98, 104, -86, -82, 108, -21, -66, 112, 44, -49, 116, 109, -33, 120, -82, -17, 124, -17, -1,
                -64, -96, 112, 72, 44, 26, -113, -56, -92, 114, -55, 108, 58, -97, -48, -88, 116, 74, -83, 90, -81, -40,
                -84, 118, -53, -19, 122, -65, -32, -80, 120, 76, 46, -101, -49, -24, -76, 122, -51, 110, -69, -33, -16,
                -72, 124, 78, -81, -37, -17, -8, -68, 126, -49, -17, -5, -1, -128, -127, -126, -125, -124, -123, -122,
                -121, -120, -119, -118, -117, 22, 4, 4, 2, 3, -112, 3, 4, 67, 4, -111, -105, -114, 42, -114, -108, 27,
                -101, -100, 12, -98, 10, -109, -97, 93, 1, 0, -89, -88, -88, 3, 63, 3, -87, -82, 1, 40, 4, -88, 28, -88,
                -80, 13, -88, 2, 5, 2, -89, -74, 93, -82, -65, 0, -92, 57, -83, -64, -75, 39, -78, -89, 28, -69, -89,
                -92, -60, 0, -85, -60, -67, 91, -50, 0, 1, -42, -90, -58, 60, -87, -41, -42, -87, -62, 33, -106, -112,
                28, -50, -85, 11, -53, 0, -94, -111, -33, 88, -40, -46, 10, -58, -31, -109, 2, -42, -27, -111, -36,
                -109, 11, -105, -112, -5, -22, -104, 12, -2, 13, -112, 61, 107, 64, 46, -33, 60, 107, 2, 114, 41, -120,
                -9, 40, -128, 56, 123, 2, 62, -19, -5, 119, -48, 97, 57, 8, -39, -34, -99, 82, -8, 104, -1, -64, -59, 2,
                -10, 16, 94, -100, -88, -128, 31, 39, -128, 33, 45, 46, 96, 120, -16, -93, 9, 108, 10, -1, -51, 58,
                -105, 106, 21, -51, -102, 26, -117, 9, -68, -24, -20, 65, 79, 7, -86, 20, 96, -5, 101, -77, -40, -48,
                83, -85, 4, 46, 56, -22, 13, -62, -71, -109, 65, 65, -14, 90, 104, -108, 18, 42, 74, -44, -110, -50, 42,
                -64, -12, -86, 46, 96, 46, 75, 68, 5, -75, 73, -22, -81, -120, -59, -86, -27, 4, -10, 53, -103, -48,
                -115, 15, -50, 61, 8, 117, 115, -101, -39, -76, -72, 10, 40, 109, 11, 44, 38, -63, -88, 114, 75, 78,
                -27, -102, 118, 21, -52, -69, 0, 114, 69, -29, 123, 22, 113, -34, 20, -113, 35, -100, 11, -128, 105, 49,
                85, -73, -6, -88, -27, -38, -87, -41, -85, -125, -97, 18, -38, 57, -118, 52, -109, -41, -92, -95, -89,
                -89, -18, 21, -19, 104, 104, -124, -57, -111, 45, -85, 26, -35, -82, 109, -82, -93, -80, -106, -35, -34,
                56, 90, -18, 100, -128, 40, -58, 66, -80, 76, 48, -31, -75, -83, 12, -50, -115, -100, -86, -37, 41, -14,
                -41, -52, 24, 92, 93, 102, -117, -70, 96, -75, 123, 61, -21, 69, 40, 121, 22, -25, -21, -80, 4, -14,
                -85, -67, -40, 84, 55, 116, -40, -84, 110, -36, 39, -105, 56, -117, -56, 43, 47, -75, 117, 87, 0, 111,
                3, -44, -73, -112, 106, -1, -21, -106, -96, -70, -6, -1, -47, 45, -96, -118, 101, 4, -86, -74, -43, 126,
                20, -112, 19, -104, 40, 6, -90, 21, -34, 44, -21, 49, -29, 21, 94, -24, 88, -25, 2, 124, -41, -95, -29,
                30, 99, 27, 33, 71, -64, 80, -33, 80, -93, -42, 112, 8, 2, -104, -104, -119, -92, 76, 55, -104, -123,
                -42, 101, 23, -32, 66, -103, 64, -105, 24, 124, 45, -42, -30, -48, 53, 9, -27, -76, 12, 105, -49, 12,
                102, 35, 55, 14, -103, 69, 95, 10, -82, 53, -32, -37, 96, 75, 33, 37, -99, 91, 2, 5, -125, 81, 83, 16,
                124, -73, 82, 80, -62, 93, 85, -32, -120, -117, -71, 56, -48, 101, -24, 116, -25, -54, 71, 89, 62, -9,
                97, -112, -124, 85, -61, 12, 50, -75, -95, -72, -46, 65, -13, -67, 64, 19, -112, 121, 109, 8, -45, 38,
                114, 53, 9, -92, 52, -50, 12, -71, 36, 47, 56, 54, 53, 20, 123, -91, -115, -56, 98, -125, 93, -2, 105,
                15, -110, 62, -3, 98, -92, -113, -90, 65, -14, -104, -120, -99, -31, 84, -90, 69, 9, 77, -75, -31, 10,
                20, 58, 105, -95, 57, -10, 53, -87, -24, -98, 97, 45, -118, -105, 66, 117, -59, 57, -40, -107, 15, 98,
                -106, -106, 95, 15, -72, -62, -86, 101, 93, 121, -26, -23, 90, 78, 58, -122, -45, -90, 45, 124, 104, 84,
                61, -120, 110, -9, 75, 122, -98, -70, 34, -118, 37, -49, 121, -39, 23, 3, -79, 86, -73, -30, -78, -1,
                -40, 109, -11, -56, -79, 19, -48, -28, -110, -123, -70, 18, 53, 101, 54, 71, 33, 11, -19, -91, 44, -60,
                35, 9, 41, -95, 4, -44, -111, 56, 101, -23, -27, -55, -71, 28, -122, 26, 37, 63, 17, -51, -27, -47, -73,
                43, -107, 27, -18, 104, 48, -58, -72, -48, -69, 30, -83, -29, 0, -70, -30, -38, -85, 23, -66, 97, -15,
                -53, 111, 124, -105, -32, 3, -93, -70, 88, 80, -93, 39, 35, 102, 12, 112, 13, -62, 12, 71, 44, -15, -60,
                20, 87, 108, -15, -59, 24, 103, -84, -15, -58, 28, 119, -20, -15, -57, 32, -121, 44, -14, -56, 36, -105,
                108, -14, -55, 40, -89, -84, -14, -54, 44, -73, -20, -14, -53, 48, -57, 44, -13, -52, 52, -41, 108, -13,
                -51, 56, -25, -84, -13, -50, 60, -9, -20, -13, -49, 64, 7, 45, -12, 10, -7, -126, -46, -18, -102, -97,
                -100, -69, 78, 51, 69, -5, 59, -127, 71, -8, 40, -19, 52, -116, -3, -94, 27, -82, -71, -100, 72, 45,
                111, 51, -110, -60, 59, 48, -42, 49, -122, 11, -55, -44, -9, 122, -92, -41, 5, 95, 71, 73, -74, 7, 32,
                -118, 18, -128, 44, -11, -68, 61, -112, -89, 97, 29, -67, 75, 68, 14, -65, -3, -95, -66, -100, -30, 109,
                -115, 35, -68, -52, 51, 34, -78, -84, -118, 4, 108, 115, 122, -27, -56, -96, 90, -50, 80, -14, 8, 71,
                -119, 17, -21, -28, -77, -119, 45, 3, -43, -120, -1, -49, 66, -13, -74, -61, 93, -34, -25, -112, 37,
                -42, -96, -51, 11, -33, -41, -110, -98, 1, -44, 6, 26, -122, 14, -36, -124, -127, -60, 77, -83, -26,
                -16, -22, -41, -28, -80, 127, 118, -94, -128, -108, -104, -9, -106, 95, -56, -36, 39, -32, -19, -43,
                -102, 115, -97, -86, -75, 66, -34, 57, 50, -108, 44, 35, 88, 47, 74, -106, -28, -8, -19, -11, 57, 96,
                -54, 69, -78, 96, -96, -69, 3, 71, -1, 110, -6, 6, 119, 75, -75, -101, 71, 39, 78, -1, -119, -61, 127,
                93, -42, 12, 39, -95, -49, -11, 34, 72, -71, -113, 120, -3, 117, 96, 94, 55, 62, 92, -106, -16, -89,
                -43, -19, 10, -103, -110, 61, 92, -60, 92, -9, -5, 102, 49, 65, 70, 61, -8, 99, -92, 120, 77, -32, 125,
                -7, -128, 29, -32, 106, 39, -126, 86, -88, -18, -127, -45, 35, -116, 95, 40, 115, 11, 101, 117, 78, 122,
                12, -12, -33, 3, -82, 23, 65, 78, 13, -18, 90, 46, -63, -122, 46, 54, -40, -84, 100, -104, 13, 25, 19,
                76, -122, -14, -66, 18, 19, -92, -112, 111, 79, 20, 28, -98, -98, -26, -79, 11, -66, 33, -16, 46, -80,
                56, 78, 6, 65, -112, 62, -3, 73, -80, 123, 29, -20, 76, 64, -36, -41, 31, -37, -123, 74, -124, 36, 52,
                83, -19, 114, 97, 57, 25, -38, -82, 26, -21, -80, -100, -93, -98, 97, -68, -113, -120, 48, 26, 62, -4,
                29, 124, -1, -20, -108, -97, 33, -19, 98, 21, 69, 116, 98, 126, -110, 55, -112, -11, -127, -93, 115, 17,
                -100, 94, 26, -73, 4, 18, 86, -55, -62, 22, 72, -116, 11, -12, -76, 117, 65, 109, 85, 106, -114, -101,
                -125, -117, 7, -41, 113, -61, 37, 5, 41, 112, -105, 73, 97, 110, -12, -13, -63, -115, 96, -61, 37, 5,
                -7, -35, -112, -94, 99, -58, 36, -47, -121, -111, 78, 106, -28, 7, -34, 118, -81, -16, 5, -93, 21, -69,
                -7, 68, 12, -89, 100, 11, 98, -88, -53, -127, -119, 98, -93, -74, 114, 24, 32, 125, 52, 49, 82, 49, 49,
                24, 97, 22, -106, -98, -74, 104, -14, -125, 62, -20, -33, -114, 126, 55, 9, -81, -44, -17, 45, 31, 89,
                -31, 24, 1, 4, 46, -12, 125, 48, 23, -112, 84, -49, -10, -84, -57, -115, -50, -36, -26, 65, -57, -100,
                -46, -66, 48, -105, 69, 81, 112, 42, 84, -70, -14, 75, 57, 116, -73, -105, 0, 54, 79, -105, 31, 26, 101,
                4, -34, 72, 21, 60, 5, -120, -101, 109, -15, 85, -83, -24, 119, -107, -22, 81, 5, 112, -87, -118, -97,
                41, -44, -13, -107, 90, 22, 106, 112, -111, -32, -91, -82, -64, -72, 67, 101, -40, 69, 42, 47, -60, 39,
                -98, 88, -11, -106, -107, -24, 79, 30, -53, -39, -90, 121, -30, -31, 43, 74, -22, 6, -108, -111, 10, 6,
                -102, -10, -47, 31, 93, 81, 18, 35, 23, -39, 36, -125, 40, 51, -54, -90, -123, -52, 18, 77, 11, -92,
                100, 59, 90, -14, -95, -94, 116, -119, 115, 120, 107, -41, 27, 91, -95, 30, -16, 41, -12, -112, -107,
                -94, 103, 30, 29, 2, 23, -59, 121, 64, 105, 6, 36, 75, 64, 72, 4, -82, -82, 17, 110, 2, 29, -95, -34,
                -68, 44, -79, 53, -83, -115, 34, 105, 87, -5, -52, 63, -122, -13, -97, 122, -123, 77, 107, 96, 75, 74,
                81, -39, -9, 15, -88, 25, -55, 96, 102, -37, -114, -42, 36, -110, 53, -68, -99, 100, -104, 52, 112, -87,
                64, 47, 22, -43, 44, 104, 117, 95, 16, 91, 4, 86, -121, 70, -42, -78, -102, -11, -84, 104, 77, -85, 90,
                -41, -54, -42, -74, -70, -11, -83, 112, -115, -85, 92, -25, 74, -41, -70, -38, -11, -82, 120, -51, -85,
                94, -9, -54, -41, -66, -6, -11, -81, -128, 13, -84, 96, 7, 75, -40, -62, 26, -10, -80, -120, 77, -84,
                98, 23, -53, -40, -58, 58, -10, -79, -112, -115, -84, 100, 39, 75, -39, -54, 90, -10, -78, -104, -51,
                -84, 102, 55, -53, -39, -50, 122, -10, -77, -96, 13, -83, 104, 71, 75, 90, -118, 37, 0, 0, 59};
  }



  /**
   * Debug logging to standard output; every diagnostic in this class goes through here.
   */
  public void mes( String str ){
    System.out.println(str);
  }


  /**
   * The effect table follows the 16-byte header and the 4-byte page sizes, so with 3 pages it
   * starts at offset 28.
   */
  public int getFirstEffectAdr()
  {
    return 16 + 4 * numOfImage;
  }

  /* 基本情報を取得する */
  public boolean getEffectAdr()
  {
    // Walks the effect table. Each entry is 4 bytes plus 8 per step, the step count being the
    // entry's second byte, so an entry with 3 steps spans 28 bytes. Returns false as soon as an
    // address leaves buff, leaving later slots at 0.
    int             i,adr;
    effectAdr = new int[numOfImage + 1];
    adr       = getFirstEffectAdr();

    if (adr < 0)
      {
        return  false;
      }

    for (i = 0; i < numOfImage; i++) {
        if (adr < 0 || adr + 1 >= buff.length)
          {
            return  false;
          }
        effectAdr[ i ] = adr;
        adr          += 4 + buff[ adr + 1 ] * 8;
      }

    return  true;
  }

  /** 指定ページのエフェクト情報（ステップ数、横＊縦の画像数、各ステップの位置など）を取得する
   * @param pageNum ページ番号
   * @param eft 取得先
   */
  public boolean getPageParam( int pageNum, Effect eft ){
    // Relies on getEffectAdr having run. XORs the entry's first byte with 0xAA: the low nibble is
    // the tile column count and the high nibble the row count, so 0xB8 gives 0x12, that is 2
    // columns and 1 row. Fills eft and returns false in every case.
    int adr = effectAdr[pageNum];
    mes("effect address="+adr);
    eft.numStep = buff[adr + 1];
    eft.width   = (buff[adr + 0]^0xAA) & 0x0F;
    eft.height  = ((buff[adr + 0]^0xAA) & 0xF0) >> 4;
    adr = adr + 4;
    // A page made of a single tile keeps only its first step, since there is nothing to scroll
    // across.
    if( eft.numStep>1 &&  eft.width==1 && eft.height==1 )eft.numStep=1;
    for ( int s = 0; s < eft.numStep; s++ )
    {
      // Each coordinate is a 16-bit little-endian value; a high byte of 255 is read as 0, so
      // 0xFF00 through 0xFFFF never reach drawComicImage.
      if( (buff[adr+1]&0xff) !=255 )
      {
        eft.x[s] = ((buff[adr+0]&0xff) | (((buff[adr+1]&0xff) << 8  )))& 0x0000ffff;
      }else{
        eft.x[s] = 0;
      }

      if( (buff[adr+3]&0xff) != 255 )
      {
        eft.y[s] = ((buff[adr+2]&0xff) | (((buff[adr+3]&0xff) << 8 )) )& 0x0000ffff;
      }else{
        eft.y[s] = 0;
      }

      // The shake strength in byte 5 counts only when byte 4 is 8; otherwise the step has no
      // shake.
      if( buff[adr+4] == 8 )
      {
        eft.vb[s]  = buff[adr + 5];
      }else{
        eft.vb[s]  = 0;
      }
      // Byte 6 goes into sp; byte 7 of the step is not read.
      eft.sp[s]  = buff[adr + 6];
      adr += 8;//1ステップは8Byteで構成されている
    }


    return false;
  }

  // 各ページの画像データの先頭アドレスを取得する
  public boolean getPageAdr()
  {
    // Page sizes come from the header. The first block starts after the header and effect table,
    // and each next block follows the previous one. With 2 pages, an effect size of 100 and sizes
    // 500 and 700, the blocks start at 124 and 624 and the end mark is 1324.
    int                   i;
    int     sz[];
    int     adr;
    pageAdr = new int[numOfImage + 1];
    sz      = new int[numOfImage + 1];

    for ( i = 0; i < numOfImage; i++ )
    {
      sz[ i ] = getValueLong( 16 + i*4 );
    }

    adr = 16 + 4*numOfImage + getValueLong( 8 );

    for ( i = 0; i < numOfImage; i++ )
    {
      pageAdr[ i ] = adr;
      adr         += sz[ i ];
    }

    mes("last i="+i);
    // This end address lets goNextStep look up pageAdr[n+1] for the last page too.
    pageAdr[ i ] = adr;


    return  true;
  }

  //指定ページ、指定枚数目の画像のバイナリデータからイメージを取得する
  //ページは０から始まる
  public Image getPageImage( int pageNum, int imageNum  )
  {
    // The page's total size bounds any single tile, so the copy buffer takes that size; a shorter
    // tile leaves zero bytes after it in data.
    final int dataSize = getValueLong( 16 + pageNum*4 );
    if( dataSize < 0 )return null;
    byte[] data = new byte[ dataSize ];
    int n=0;

    int adr = pageAdr[ pageNum ];

    // A page block is a run of tiles, each a 4-byte little-endian length followed by that many
    // bytes; this loop skips imageNum of them. With tiles of 1000 and 1200 bytes, tile 2 begins at
    // pageAdr + 2208.
    while( n < imageNum ){
      if( adr < 0 || adr > buff.length - 4 )return null;
      final int datasz  = getValueLong( adr );
      if( datasz < 0 )return null;
      adr     += datasz;
      adr     += 4;
      n++;
    }

    mes("page=" + pageNum+ "num=" + imageNum + "size=" + getValueLong( 16 + pageNum*4) + "adr=" +adr);

    // Rejects addresses and lengths that would read past buff or exceed the page size, returning
    // null instead of throwing.
    if( adr < 0 || adr > buff.length - 4 )return null;
    final int copySize = getValueLong( adr );
    if( copySize < 0 || copySize > dataSize || copySize > buff.length - 4 - adr )return null;

    System.arraycopy(buff,adr + 4,data,0,copySize );

    MediaImage mi = null;
    try
    {
      // Decoding happens here; an exception from getImage or use makes the method return null.
      mi = MediaManager.getImage( data );
      mi.use();
    }
    catch( Exception me ){
      mes("failed in media image");
      return  null;
    }

    return  mi.getImage();
  }

  public boolean getAllImage( int pageNum  )
  {
    // Reads the page's tile grid so the loop knows how many tiles to load.
    Effect  eft = new Effect();
    getPageParam( pageNum, eft );

    mes("eft.width="+eft.width);

    // Loads width*height tiles into img, disposing whatever each slot held. A failure stops at
    // that tile and returns false, with earlier slots already replaced.
    for( int x = 0; x < eft.width*eft.height; x++ )
    {
      mes("xi="+x);

      try{
        if(img[x] != null )img[x].dispose();
      }catch( Exception me ){}
      img[x] = getPageImage( pageNum,x );
      if( null == img[x] )return false;
    }

    // Requests garbage collection after the old tiles were released.
    System.gc();

    return  true;
  }

  /**コミック画像を描画する
   * @param g サーフェイス
   * @param n 画像のインデックス
   * @param x,y 位置
   */
  public void drawComicImage( Graphics g, int n, int x, int y )
  {
    // x and y are the viewport's top-left in pixels within the page, whose tiles are 240 square.
    // x/240 picks the tile column and x%240 the offset into it.
    Effect  eft = new Effect();

    getPageParam( n, eft );
    mes("eft.width=" + eft.width+" eft.height="+eft.height+" x="+ x +" y="+ y );
    // One spare column and row stay null, so the x/240+1 and y/240+1 lookups below find null at
    // the right and bottom edges rather than going outside the array.
    Image tiles[][] = new Image[1+eft.width][1+eft.height];

    // img is filled row by row, so tile t lands at column t%width, row t/width.
    int t=0;
    for( int j=0; j<eft.height; j++ ){
      for( int k=0; k<eft.width; k++ ){
        tiles[k][j]=img[t];
        t++;
      }
    }

    // The offsets centre tiles smaller than the 240 screen, using the first tile's size.
    int offx=(240 - tiles[ 0 ][ 0 ].getWidth() )/2;
    int offy=(240 - tiles[ 0 ][ 0 ].getHeight() )/2;

    // Drawing between lock and unlock(true) makes the whole frame appear at once.
    g.lock();
    g.setColor( Graphics.getColorOfName(Graphics.BLACK) );
    g.fillRect( 0,0, 240, 240 );

    //画面の幅を超えないようにするのが目的
    if( x > 60000 )x = 0;
    if( y > 60000 )y = 0;

    // Up to four pieces are drawn. With x=300 and y=0 the main piece is column 1 from source x 60,
    // 180 wide, and the next is column 2 from source x 0, 60 wide, placed at screen x 180.
    if( tiles[ x/240 ][ y/240 ] != null )
    {
      g.drawImage(
        tiles[ x/240 ][ y/240 ],
        offx, offy,
        x % 240, y % 240,
        240 - x % 240, 240 - y % 240 );
    }
    if( x % 240  != 0 && tiles[1 + x/240][ y/240 ] != null)
    {
      g.drawImage( tiles[1 + x/240][ y/240 ],
        240 - x % 240 + offx , offy,
        0            , y % 240,
        x % 240      , 240 - y % 240);
    }

    // The piece below, drawn only when y is not on a tile boundary.
    if( y % 240 != 0 && tiles[ x/240 ][ 1+y/240 ] != null)
    {
      g.drawImage( tiles[ x/240 ][ 1+y/240 ],
        offx      , 240 - y % 240 + offy,
        x % 240  , 0,
        240 - x % 240  , y % 240);
    }
    // The diagonal piece, drawn only when both offsets are non-zero.
    if(( y % 240  != 0 ) && ( x % 240  != 0 ) && tiles[1 + x/240][1 + y/240] != null)
    {
      g.drawImage( tiles[1 + x/240][1 + y/240 ],
        240 - x % 240 + offx, 240 - y % 240 + offy,
        0        , 0,
        x % 240    , y % 240);

    }

    g.unlock(true);

  }
  /** プログレスバーを表示する
   @param p 表示幅 0～100
   */
  public void drawGraph( Graphics g, int p, int color)
  {
    // Draws in the strip from y 220 to 230: p percent of 240 pixels in color, the rest in gray, so
    // p=25 gives 60 coloured and 180 gray pixels. Values above 100 are clamped; values below 0 are
    // not.
    g.setColor(  color  );
    if( p>100 )p=100;
    g.fillRect( 0, 220, (p*240/100) , 10  );
    g.setColor( Graphics.getColorOfName(Graphics.GRAY) );
    g.fillRect( (p*240/100), 220, (240-240*p/100),  10  );
  }

  //データ全体のサイズを取得する
  public int getTotalFileSize(){
    // Same sum as isValidHeader, with no checks: effect table size plus header plus every page
    // size.
    int ts=getValueLong( 8 );
    ts=ts+16+4*numOfImage;
    for( int i=0; i<numOfImage; i++ ){
      int sz=getValueLong( 16 + i*4 );
      ts+=sz;
    }
    mes("getTotalFileSize="+ts);
    return ts;
  }
  //--------------------------ライブラーであるが下のメソッドは好きにして.
  //ダイアログ
  public void showDlg( String text ){
    // Shows a modal error dialog with the given text.
    Dialog d = new Dialog( Dialog.DIALOG_ERROR, "エラーメッセージ" );
    d.setText( text );
    d.show();
  }
  //リソースイメージを表示
  public void drawResImage( Graphics g, String fileName ){
    // Centres the resource image on the 240 square and disposes it at once, so each call decodes
    // the resource again.
    Image img = getImageRes( fileName );
    if( img != null ){
      g.drawImage( img, ( 240 - img.getWidth() )/2, ( 240 - img.getHeight() )/2  );
      img.dispose();
    }
  }
  //メモリイメージを表示
  public void drawMemImage( Graphics g, byte [] data){
    // Centres the decoded bytes on the 240 by 240 screen and releases the image.
    Image img = getImageMem( data );
    if( img != null ){
      g.drawImage( img, ( 240 - img.getWidth() )/2, ( 240 - img.getHeight() )/2  );
      img.dispose();
    }
  }
  //リソースイメージを z,h座標で表示
  public void drawResImage( Graphics g, String fileName, int z,int h ){
    // Like the two-argument form, but places the top-left corner at z, h instead of centring.
    Image img = getImageRes( fileName );
    if( img != null ){
      g.drawImage( img, z,h );
      img.dispose();
    }
  }
  //-----------------------

  //ロード画像の表示
  public void showLoadImage(Graphics g){
    // Renders page 0's first view into an offscreen 240 square, then draws it scaled to 200 by 200
    // at 20,10, leaving the bar row from 220 down untouched. load.gif is drawn at the top and at y
    // 210 when present. getAllImage(0) replaces the contents of img here.
    Image buf = Image.createImage( 240,240 );
    Image loadImage = getImageRes( "load.gif" );

    g.setColor( Graphics.getColorOfName(Graphics.BLACK) );

    g.fillRect(0,0,240,220);

    if( buf == null )return;

    if( getAllImage( 0 ) )drawComicImage( buf.getGraphics(), 0,0,0 );
    g.drawScaledImage( buf, 20, 10, 200,200 , 0,0,240,240 );

    if( loadImage != null ){
      g.drawImage( loadImage, 0, 0  );
      g.drawImage( loadImage, 0, 210  );
      loadImage.dispose();
    }
    buf.dispose();

  }

  /**
   * The order matters: the first part must arrive before the header can be checked, and the header
   * must pass before buff is resized and the addresses are built. On any failure it shows an error
   * image, waits five seconds, terminates the application and returns false.
   */
  public boolean initCtcData( Graphics g,IApplication apl,boolean stream,String url){
    this.apl=apl;
    this.stream=stream;
    if(null!= url) ctc_url=new String(url);

    // The first part is written at offset 0, as loadedNum is 0 at this point.
    buff = new byte[MAX_PACK_SIZE];

    //読み込み領域2
    byte temp[]=new byte[MAX_PACK_SIZE];
    enable=false;

    //初期化
    g.setColor( g.getColorOfName(Graphics.BLACK) );
    g.fillRect(0,0,240,240);

    drawGraph( g, 0, g.getColorOfName(Graphics.BLUE) );
    drawMemImage(g,getTitleGif());
    drawGraph( g, 0, g.getColorOfName(Graphics.BLUE) );
    drawGraph( g, 25, g.getColorOfName(Graphics.BLUE) );
    g.setColor( g.getColorOfName(Graphics.BLACK) );
    g.drawString(url,0,30);

    mes(url);

    //データをバイナリ配列に取得する
    if(!downloadCtCData(g, true) ){
      drawResImage( g, "can_not_dl.gif", 0,170 );
      sleep_wait(5000);
      //終了
      this.apl.terminate();
      return false;
    }

    //先頭4バイトが "BEEF" でなければバージョン違い
    boolean wrongVersion=buff[ 0 ] != 66|buff[ 1 ] != 69|buff[ 2 ] != 69|buff[ 3 ] != 70;
    if(wrongVersion){
      drawMessage(g,"ﾊﾞｰｼﾞｮﾝ違いです。ｱｯﾌﾟﾃﾞｰﾄします。");
      sleep_wait(5000);

      // Calls launch with 2 and no arguments, then ends this application.
      this.apl.launch(2, null);
      this.apl.terminate();
      return false;
    }

    numOfImage=getValueLong( 12 );//全画像の枚数

    if( !isValidHeader() ){
      drawResImage( g, "can_not_dl.gif", 0,170 );
      sleep_wait(5000);
      //終了
      this.apl.terminate();
      return false;
    }

    // temp keeps the first part while buff is reallocated. isValidHeader already ensured that
    // loadedSize fits both arrays: at most the old buff length and at most the total plus 256.
    System.arraycopy(buff,0,temp,0,loadedSize);

    mes("ts="+getTotalFileSize());

    // The 256 extra bytes match the slack isValidHeader allows between the loaded size and the
    // computed total.
    buff = new byte[getTotalFileSize()+256];
    System.gc();

    System.arraycopy(temp,0,buff,0,loadedSize);

    drawGraph( g, 30, g.getColorOfName(Graphics.BLUE) );

    //基本情報を取得する
    pageAdr=new int[numOfImage+1];
    getEffectAdr();
    getPageAdr();

    //ロード画像の表示
    showLoadImage(g);

    // Without streaming, every remaining part is fetched here and the bar shows n/parts; with 4
    // parts it reads 25, 50, 75.
    if(!stream){
      //動画ファイルが分割している場合は全て読む。
      if( this.getNumOfDivFile() >1 ){
        for( int n=1; n<this.getNumOfDivFile(); n++ ){
          drawGraph( g, n*100/this.getNumOfDivFile(), g.getColorOfName(Graphics.BLUE) );
          if(!downloadCtCData(g,true) ){
            drawResImage( g, "can_not_dl.gif", 0,170 );
            sleep_wait(5000);
            //終了
            this.apl.terminate();
            return false;
          }
        }
      }
    }else{
      //動画ファイルが分割している場合は先頭の数ファイルだけ読み、スレッドを開始する。
      if( this.getNumOfDivFile() >1 ){
        // At most the first three parts are fetched; the bar uses n*100/2, giving 50 and then 100.
        int end=3;
        if(end>this.getNumOfDivFile())end=this.getNumOfDivFile();
        for( int n=1; n<end; n++ ){
          drawGraph( g, n*100/2, g.getColorOfName(Graphics.BLUE) );
          if(!downloadCtCData(g, true) ){
            drawResImage( g, "can_not_dl.gif", 0,170 );
            sleep_wait(5000);
            //終了
            this.apl.terminate();
            return false;
          }
        }
      }
      // The thread is started only after buff, effectAdr and pageAdr are ready.
      ct.setPriority(Thread.MAX_PRIORITY);
      ct.start();
    }
    enable=true;

    return true;
  }

  private boolean isValidHeader(){
    // Each check guards the next read: the sizes at 16+4i are read only after confirming they lie
    // within the loaded bytes, and the totals are summed in long so large sizes cannot wrap.
    if( numOfImage < 0 || loadedSize < 16 || loadedSize > buff.length )return false;
    long ts = 16L + 4L*numOfImage;
    if( ts > loadedSize )return false;
    int effectSize = getValueLong( 8 );
    if( effectSize < 0 )return false;
    ts += effectSize;
    for( int i=0; i<numOfImage; i++ ){
      int sz = getValueLong( 16 + i*4 );
      if( sz < 0 )return false;
      ts += sz;
    }
    int div = getNumOfDivFile();
    // The total must fit in the declared number of parts and may fall short of the loaded bytes by
    // at most 256. With 2 parts the total can be at most 307200.
    return div > 0 && ts + 256 >= loadedSize && ts <= (long)div*MAX_PACK_SIZE;
  }

  /**
   * Busy-waits on the clock instead of sleeping, so the calling thread stays occupied for msec.
   */
  public void sleep_wait( long msec ){
    long sTime=System.currentTimeMillis();
    while((System.currentTimeMillis()-sTime)<msec){}
  }

  //振動
  public boolean playVibration( Graphics g, int vibPower, int n, int currentStep){
    // Draws the frame for currentStep offscreen, then alternates drawing it shifted down by i and
    // drawing it at the origin cut i rows short, with i falling by 2 from vibPower*2. vibPower 3
    // gives i of 6, 4 and 2: three cycles of about 60 ms each.
    Image img = Image.createImage( 240,240 );
    Effect eft = new Effect();
    getPageParam( n, eft );
    if( img == null ){
      mes("nuill");
      return false;
    }

    mes("playVibration step="+currentStep);
    drawComicImage( img.getGraphics(), n,eft.x[ currentStep ], eft.y[ currentStep ]);

    for( int i=vibPower*2; i>0; i=i-2 ){

      g.lock();
      g.setColor( Graphics.getColorOfName(Graphics.BLACK) );
      g.fillRect( 0,0, 240, 240 );
      g.drawImage( img, 0,i,
        0,0,
        240,240-i);
      g.unlock(true);
      sleep_wait(30);

      g.lock();
      g.fillRect(0,0, 240, 240 );
      g.drawImage( img,0,0,
        0,0,
        240+i,240-i);
      g.unlock(true);
      sleep_wait(30);

    }

    img.dispose();
    return true;
  }

  //ページ最初のステップの画像を表示
  public boolean showFirstPageImage(Graphics g,int n){
    // Loads the page's tiles, shakes first if step 0 has a shake, then draws step 0. On the last
    // page, when callAccessCounter is false and every part is loaded, the same frame is drawn a
    // second time.
    Effect eft = new Effect();
    if(!this.getAllImage( n ))
    {
      mes("failed...");
      return false;
    }

    this.getPageParam( n, eft );
    mes("374:showFirstPageImage:n=" + n+" currentStep="+currentStep+" x="+eft.x[0]+" y="+eft.y[0]);

    if( eft.vb[0] != 0 )playVibration( g, eft.vb[0], n,  0);
    drawComicImage( g, n,eft.x[ 0 ], eft.y[ 0 ] );

    if (n > numOfImage - 2 && !this.callAccessCounter && this.loadedNum >= this.getNumOfDivFile() ) {
      this.drawComicImage( g, n,eft.x[ 0 ], eft.y[ 0 ] );
    }

    return true;
  }

  //ページ最後のステップの画像を表示
  public boolean showLastPageImage(Graphics g,int n){
    // currentStep is set to 0 first so the log below reads a valid step; goPreviousStep sets the
    // final value afterwards.
    this.currentStep = 0;
    Effect eft = new Effect();
    if( !this.getAllImage( n ) )
    {
      mes("failed...");
      return false;
    }

    this.getPageParam( n, eft );
    mes("eft.numStep="+eft.numStep);

    mes("394:showLastPageImage:n=" + n+" currentStep="+currentStep+" x="+eft.x[ this.currentStep ]+" y="+eft.y[ this.currentStep ]);

    drawComicImage( g, n,eft.x[ eft.numStep - 1 ], eft.y[ eft.numStep - 1 ] );

    return true;
  }

   /**
    * Absolute difference, so abs(3, 10) is 7.
    */
   public int abs(int a, int b){
     int ans=(a-b);
     if( ans > 0  )return ans;
     return -ans;
   }

  //次のステップ
  public void playNextStep(Graphics g, int n){
    // Needs currentStep between 1 and numStep-1, which goNextStep checks before calling.
    Effect eft = new Effect();
    this.getPageParam( n, eft );

    //総移動量が小さい場合のスクロールステップ数の調整
    scrollStep=(this.abs( eft.x[ currentStep ], eft.x[currentStep-1] ) + this.abs( eft.y[ currentStep ], eft.y[currentStep-1] ) )/devStep;
    if ( scrollStep < 0 ) scrollStep = -scrollStep;
    // The frame count is the Manhattan distance divided by devStep, with at least one frame;
    // moving 240 pixels right with devStep 4 gives 60 frames.
    if ( scrollStep == 0 ) scrollStep = 1;

    // Per-frame moves are kept in hundredths of a pixel. With 60 frames over 240 pixels stepX is
    // 400, so frames land at 0, 4, ..., 236 before the exact end position is drawn.
    int stepX=100*(eft.x[ currentStep ]-eft.x[ currentStep - 1 ])/scrollStep;
    int stepY=100*(eft.y[ currentStep ]-eft.y[ currentStep - 1 ])/scrollStep;

    for( int x=0;x<scrollStep;x++ ){
      this.drawComicImage( g, n,eft.x[ currentStep-1 ] + stepX*x/100, eft.y[ currentStep-1 ] + stepY*x/100 );
    }

    // The shake, when the step has one, runs after the scroll has ended.
    if( eft.vb[ currentStep ] != 0 ){
      this.playVibration( g, eft.vb[ currentStep ], n, currentStep);
    }
    this.drawComicImage( g, n,eft.x[ currentStep ], eft.y[ currentStep ] );

  }

  //前のステップ。
  public void playPreviousStep(Graphics g, int n){
    // Scrolls from step currentStep-1 back to step currentStep-2, mirroring playNextStep;
    // currentStep must be at least 2.
    Effect eft = new Effect();
    getPageParam( n, eft );

    mes("n="+n+" currentStep="+currentStep+" x="+eft.x[ currentStep ]+" y="+eft.y[ currentStep ]);

    scrollStep=( this.abs(eft.x[ currentStep - 2 ] , eft.x[ currentStep - 1 ] ) + this.abs(eft.y[ currentStep - 2 ] , eft.y[ currentStep - 1] ))/devStep;
    if( scrollStep == 0 )scrollStep=1;

    int stepX=100*(eft.x[ currentStep - 2 ]-eft.x[ currentStep - 1 ])/scrollStep;
    int stepY=100*(eft.y[ currentStep - 2 ]-eft.y[ currentStep - 1 ])/scrollStep;

    for( int x=0; x<scrollStep; x++ ){
      this.drawComicImage( g, n, eft.x[ currentStep-1 ] + stepX*x/100, eft.y[ currentStep-1 ] + stepY*x/100 );
    }
    this.drawComicImage( g, n,eft.x[ currentStep-2 ], eft.y[ currentStep-2 ] );
  }


  /**
   * Returns the page now shown, which the caller must pass back in on the next call.
   */
  public int goNextStep(Graphics g,int n){
    Effect  eft = new Effect();
    getPageParam( n, eft );

    //////////////////////////////////////////
    if( n > numOfImage - 2 && currentStep>(eft.numStep - 1) ){
      // Reached past the last step of the last page: only the end image is shown.
      mes("last page");
      drawResImage( g,"lastpage.gif",0,204 );
      return n;
    }

    //次のページのデータがまだ読み込まれていなければ待つ
    if( this.loadedNum < this.getNumOfDivFile() && this.loadedSize+getValueLong(8) < pageAdr[ n+1]+getValueLong( 16+ (n+1)*4) ){
      // Reached when parts remain and the bytes loaded so far do not reach the end of page n+1's
      // block; the wait image is shown and the page stays at n.
      mes("not loaded loadedSize="+this.loadedSize+" pageAdr[ n+1 ]"+pageAdr[ n+1]+"getValueLong( 16+ (n+1)*4 )="+ getValueLong( 16+ (n+1)*4 ) + " adr="+(pageAdr[ n+1 ] + getValueLong( 16+ (n+1)*4)) );

      drawResImage( g,"wait.gif" , 0,200 );
      return n;
    }
    //////////////////////////////////////////


    mes("goNextStep:n=" + n+"currentStep="+this.currentStep+" eft.numStep="+eft.numStep);

    // Still inside the page, so it scrolls to the next step.
    if( currentStep>=1 && currentStep<=(eft.numStep - 1 ) ){
      playNextStep( g, n );
      this.currentStep++;
      return n;
    }

    // currentStep is past the last step, so it moves to the next page; with -1 on the first call,
    // page n itself is shown.
    if( currentStep>0 ){
      mes("increment n");
      n++;
    }
    this.showFirstPageImage( g, n );//0番目の画像表示
    this.currentStep=1;

    return n;
  }

  /**
   * Part count from header offset 4.
   */
  public int getNumOfDivFile(){
    return this.getValueLong( 4 );
  }

  public int goPreviousStep(Graphics g, int n){
    Effect  eft = new Effect();

    // At the first step of page 0 there is nowhere to go back to.
    if( n<1 && currentStep<2 ){
      return n;
    }

    getPageParam( n, eft );

    // At step 0 or 1 it goes to the previous page and marks all its steps as shown, so the next
    // call scrolls back from that page's last step.
    if( this.currentStep<2 ){
      n--;
      this.showLastPageImage( g, n );
      getPageParam( n, eft );
      this.currentStep = eft.numStep;
      return n;
    }

    // Otherwise it scrolls back one step within the page.
    this.playPreviousStep( g, n );
    this.currentStep--;

    return n;
  }

  //リトルエンディアンの4バイト値を読む
  int getValueLong( int addr ){
    // Bytes 10 27 00 00 in hex give 10000. A top byte of 0x80 or more makes the result negative,
    // which the size checks treat as invalid; addr must leave four bytes inside buff.
    return(( 0x000000FF &  buff[addr+0] )
           | (( 0x000000FF &  buff[addr+1] ) << 8 )
           | (( 0x000000FF &  buff[addr+2] ) << 16 )
           | (( 0x000000FF &  buff[addr+3] ) << 24 ));
  }
  /**
   * Clears the strip from y 228 to 240 and writes the message in yellow at x 12, y 240.
   */
  public void drawMessage( Graphics g, String message ){
    g.setColor( Graphics.getColorOfName(Graphics.BLACK) );
    g.fillRect( 0,228, 240, 12  );
    g.setColor( Graphics.getColorOfName(Graphics.YELLOW) );
    g.drawString( message, 12, 240  );
  }

  /**
   * Copies the decoded image into a new Image and releases the decoder, so the caller owns the
   * copy and must dispose it; returns null when decoding fails.
   */
  public Image getImageMem( byte[] arr ) {
    MediaImage mim = null;
    try
    {
      mim= MediaManager.getImage( arr );
    }
    catch( Exception me )
    {
      return null;
    }
    try
    {
      mim.use();
    }
    catch( Exception e )
    {
      return null;
    }
    Image copyImage = mim.getImage();
    Image img = Image.createImage(copyImage.getWidth(),copyImage.getHeight());
    Graphics g = img.getGraphics();
    g.drawImage( copyImage ,0,0);
    copyImage.dispose();
    mim.unuse();

    return img;
  }

  public Image getImageRes( String name ) {
    MediaImage mim = null;
    try
    {
      mim= MediaManager.getImage( "resource:///"+name );
    }
    catch( Exception me )
    {
      return null;
    }
    try
    {
      mim.use();
    }
    catch( Exception e )
    {
      return null;
    }
    Image copyImage = mim.getImage();
    Image img = Image.createImage(copyImage.getWidth(),copyImage.getHeight());
    Graphics g = img.getGraphics();
    g.drawImage( copyImage ,0,0);
    copyImage.dispose();
    mim.unuse();

    return img;
  }

  //最後の1バイトをキーとしてXORで復号する
  public boolean dec( byte[] buf, int size ){
    // The chunk's last byte is the key and stays undecoded; each earlier byte is XORed with the
    // enc entry at its position modulo 256 plus the key. A size of 0 would index buf[-1].
    byte key=buf[size-1];

    for( int i=0; i<size-1; i++ ){
      buf[i] ^= enc[(i % 256)+key];
    }

    return true;
  }

  /**
   * Reads the response in chunks, decodes each one in place using its own last byte as key, and
   * appends it to this.buff from offset. loadedSize grows only after the stream ends, so a failure
   * midway returns 0 and leaves loadedSize unchanged although bytes were written. An offset below
   * 0 connects without reading.
   */
  public int downloadData( Graphics g,String url,int offset,boolean smallMessage){
    InputStream is = null;
    int ret=0;
    int adr=offset;
    // This local buffer hides the field of the same name within this method.
    byte [] buff=new byte[MAX_PACK_SIZE];

    try{
      HttpConnection con = null;

      mes(url);
      if(smallMessage)drawMessage( g,"ｺﾝﾃﾝﾂをﾀﾞｳﾝﾛｰﾄﾞしています...。" );
      con=(HttpConnection)Connector.open( url, Connector.READ );
      con.setRequestMethod( HttpConnection.GET );
      mes("---");
      con.connect();
      mes("connect!");
      if(smallMessage)drawMessage( g,">>>>>>>>>>>>>>" );
      if( offset > -1 ){
        is=con.openInputStream();

        int size;
        while( ( size=is.read( buff ) ) != -1 ){
          if(smallMessage)drawMessage( g,"size="+size+"key="+buff[size-1]) ;
          dec( buff,size );
          if(smallMessage)drawMessage( g,"size="+size+"key="+buff[size-1]) ;

          System.arraycopy(buff,0,this.buff,adr,size);

          adr=adr+size;

          ret=ret+size;
        }
        this.loadedSize+=ret;
        if ( is != null )
        {
          is.close();
        }
      }
      if ( con != null )
      {
        con.close();
      }

    }catch( Exception e ){ mes("-----------------failed in coomunication with server "); return 0;}
    if(smallMessage)drawMessage( g,"-------------------" );

    mes("length="+ret);
    return ret;
  }

  /**
   * Returns true without doing any work.
   */
  public boolean downloadCtcBack(){
    return true;
  }

  /** ＣＴＣデータの次の分割ファイルをダウンロードする。
   */
  public boolean downloadCtCData(  Graphics g,boolean smallMessage  ){
    // For loadedNum 2 the part is ctc_url + "data2.ctc", written at offset 307200. loadedNum
    // advances only when some bytes arrived, so after a failure the next call asks for the same
    // part.
    boolean ret=false;

    if( downloadData( g,this.ctc_url+"data"+loadedNum+".ctc", loadedNum*MAX_PACK_SIZE,smallMessage ) > 0 ){
      loadedNum++;
      ret=true;
    }
    return ret;
  }

}
