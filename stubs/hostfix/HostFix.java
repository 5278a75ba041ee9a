/*
 * Host fix, not project code: a Java agent (given with -javaagent) that mends two defects of
 * MicroEmulator 2.0.4 with the host's own ASM 3.1.
 * - Gauge never unlocks its preferred size, so Alert.setIndicator refuses every gauge: prefWidth
 *   and prefHeight are set to -1 at the end of Gauge's constructors.
 * - Display.setCurrent(Alert, Displayable) shows the alert at once, while setCurrent(Displayable)
 *   waits in the event queue, so a screen asked before the alert replaces it: the alert now waits
 *   in the same queue (the original method is kept as setCurrentNow; see AlertLater).
 * - A sampled audio Player closes itself at the end of its clip, so it never plays again: it now
 *   rewinds instead, as JSR-135 asks (start after the end of media plays from the start).
 */
package hostfix;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.objectweb.asm.ClassAdapter;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodAdapter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class HostFix implements ClassFileTransformer {
	private static final String GAUGE = "javax/microedition/lcdui/Gauge";
	private static final String DISPLAY = "javax/microedition/lcdui/Display";
	private static final String PLAYER = "javax/microedition/media/SampledAudioPlayer";
	private static final String SET_ALERT = "(Ljavax/microedition/lcdui/Alert;Ljavax/microedition/lcdui/Displayable;)V";

	public static void premain(String args, Instrumentation instrumentation) {
		instrumentation.addTransformer(new HostFix());
	}

	public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
			byte[] bytes) {
		ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
		if (GAUGE.equals(name))
			new ClassReader(bytes).accept(new GaugeFix(writer), 0);
		else if (DISPLAY.equals(name))
			new ClassReader(bytes).accept(new DisplayFix(writer), 0);
		else if (PLAYER.equals(name))
			new ClassReader(bytes).accept(new PlayerFix(writer), 0);
		else
			return null;
		return writer.toByteArray();
	}

	private static class GaugeFix extends ClassAdapter {
		GaugeFix(ClassVisitor writer) {
			super(writer);
		}

		public MethodVisitor visitMethod(int access, String method, String desc, String signature,
				String[] exceptions) {
			MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
			if (!"<init>".equals(method))
				return visitor;
			return new MethodAdapter(visitor) {
				public void visitInsn(int opcode) {
					if (opcode == Opcodes.RETURN) {
						unlock("prefWidth");
						unlock("prefHeight");
					}
					super.visitInsn(opcode);
				}

				private void unlock(String field) {
					super.visitVarInsn(Opcodes.ALOAD, 0);
					super.visitInsn(Opcodes.ICONST_M1);
					super.visitFieldInsn(Opcodes.PUTFIELD, GAUGE, field, "I");
				}
			};
		}
	}

	private static class DisplayFix extends ClassAdapter {
		DisplayFix(ClassVisitor writer) {
			super(writer);
		}

		public MethodVisitor visitMethod(int access, String method, String desc, String signature,
				String[] exceptions) {
			if (!"setCurrent".equals(method) || !SET_ALERT.equals(desc))
				return super.visitMethod(access, method, desc, signature, exceptions);
			MethodVisitor later = super.visitMethod(access, method, desc, signature, exceptions);
			later.visitCode();
			later.visitVarInsn(Opcodes.ALOAD, 0);
			later.visitVarInsn(Opcodes.ALOAD, 1);
			later.visitVarInsn(Opcodes.ALOAD, 2);
			later.visitMethodInsn(Opcodes.INVOKESTATIC, "hostfix/AlertLater", "setCurrent",
					"(L" + DISPLAY + ";" + SET_ALERT.substring(1));
			later.visitInsn(Opcodes.RETURN);
			later.visitMaxs(0, 0);
			later.visitEnd();
			return super.visitMethod(access, "setCurrentNow", desc, signature, exceptions);
		}
	}

	private static class PlayerFix extends ClassAdapter {
		PlayerFix(ClassVisitor writer) {
			super(writer);
		}

		public MethodVisitor visitMethod(int access, String method, String desc, String signature,
				String[] exceptions) {
			MethodVisitor visitor = super.visitMethod(access, method, desc, signature, exceptions);
			if (!"update".equals(method))
				return visitor;
			return new MethodAdapter(visitor) {
				public void visitMethodInsn(int opcode, String owner, String name, String desc) {
					if (opcode == Opcodes.INVOKEVIRTUAL && PLAYER.equals(owner) && "close".equals(name))
						super.visitMethodInsn(Opcodes.INVOKESTATIC, "hostfix/Rewind", "rewind", "(Ljava/lang/Object;)V");
					else
						super.visitMethodInsn(opcode, owner, name, desc);
				}
			};
		}
	}
}
