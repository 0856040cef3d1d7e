//スレッドクラス
class CurtainThread extends Thread {
    CurtainLib cLib;

    CurtainThread(CurtainLib cLib) {
        this.cLib = cLib;
    }

    /**
     * Repeats downloadCtCData, pausing 300 ms each time, until loadedNum reaches getNumOfDivFile;
     * it only stops when loadedNum grows.
     */
    public void run() {
        // 非同期でデータをダウンロードします。
        while (cLib.loadedNum < cLib.getNumOfDivFile()) {
            cLib.downloadCtCData(null, false);
            try {
                sleep(300);
            }
            catch (Exception e){}
        }
    }
}
