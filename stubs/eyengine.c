/* Stand-in for the LayaAir engine's native library libeyengine: empty, so System.loadLibrary("eyengine") loads. */
void eyengine_stub(void) {}
