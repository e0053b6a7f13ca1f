/*
 * Runs one of two static AudioSource callbacks on the held source. The opcode picks which one: 0
 * calls AudioSource.e, and any other value calls AudioSource.a.
 */
package androidx.camera.video.internal;

public final class a_2 implements Runnable {
    public final AudioSource audioSource;
    // Selects which AudioSource callback run() invokes.
    public final int opcode;

    public a_2(AudioSource audioSource, int i) {
        this.opcode = i;
        this.audioSource = audioSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.opcode) {
            case 0:
                AudioSource.e(this.audioSource);
                return;
            default:
                AudioSource.a(this.audioSource);
                return;
        }
    }
}
