// Stand-in for Mojang's PoseStack: a stack of 4x4 position matrices (translate/scale) with their normal matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose());
    }

    public void pushPose() {
        poses.addLast(poses.getLast().copy());
    }

    public void popPose() {
        if (poses.size() == 1) {
            throw new IllegalStateException("Pose stack underflow");
        }
        poses.removeLast();
    }

    public Pose last() {
        return poses.getLast();
    }

    public boolean isEmpty() {
        return poses.size() == 1;
    }

    public void setIdentity() {
        poses.getLast().setIdentity();
    }

    public void translate(double x, double y, double z) {
        translate((float) x, (float) y, (float) z);
    }

    public void translate(float x, float y, float z) {
        poses.getLast().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        poses.getLast().scale(x, y, z);
    }

    /** One entry: row-major 4x4 position matrix and 3x3 normal matrix. */
    public static final class Pose {
        private final float[] pose = new float[16];
        private final float[] normal = new float[9];

        Pose() {
            setIdentity();
        }

        void setIdentity() {
            java.util.Arrays.fill(pose, 0f);
            java.util.Arrays.fill(normal, 0f);
            pose[0] = pose[5] = pose[10] = pose[15] = 1f;
            normal[0] = normal[4] = normal[8] = 1f;
        }

        public Pose copy() {
            Pose copy = new Pose();
            System.arraycopy(pose, 0, copy.pose, 0, 16);
            System.arraycopy(normal, 0, copy.normal, 0, 9);
            return copy;
        }

        void translate(float x, float y, float z) {
            for (int row = 0; row < 3; row++) {
                pose[row * 4 + 3] += pose[row * 4] * x + pose[row * 4 + 1] * y + pose[row * 4 + 2] * z;
            }
        }

        /**
         * Divides the normal matrix even for a uniform scale, where Mojang's Pose only flips signs
         * for negative factors; the renormalising in transformNormal makes the resulting
         * directions match.
         */
        void scale(float x, float y, float z) {
            for (int row = 0; row < 3; row++) {
                pose[row * 4] *= x;
                pose[row * 4 + 1] *= y;
                pose[row * 4 + 2] *= z;
                // Normals scale by the inverse so they stay perpendicular to scaled faces.
                normal[row * 3] /= x;
                normal[row * 3 + 1] /= y;
                normal[row * 3 + 2] /= z;
            }
        }

        /** Position matrix applied to (x, y, z, 1). */
        public float[] transformPosition(float x, float y, float z) {
            float[] out = new float[3];
            for (int row = 0; row < 3; row++) {
                out[row] = pose[row * 4] * x + pose[row * 4 + 1] * y + pose[row * 4 + 2] * z + pose[row * 4 + 3];
            }
            return out;
        }

        /** Normal matrix applied to (x, y, z), renormalised to unit length when non-zero. */
        public float[] transformNormal(float x, float y, float z) {
            float[] out = new float[3];
            for (int row = 0; row < 3; row++) {
                out[row] = normal[row * 3] * x + normal[row * 3 + 1] * y + normal[row * 3 + 2] * z;
            }
            float length = (float) Math.sqrt(out[0] * out[0] + out[1] * out[1] + out[2] * out[2]);
            // Normalises any result that is off unit length, even under an unscaled pose; Mojang's
            // Pose normalises only after a non-uniform scale, so there a (0, 2, 0) normal stays
            // (0, 2, 0).
            if (length > 0f && Math.abs(length - 1f) > 1.0e-6f) {
                out[0] /= length;
                out[1] /= length;
                out[2] /= length;
            }
            return out;
        }
    }
}
