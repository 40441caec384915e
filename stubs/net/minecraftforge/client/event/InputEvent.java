// Stand-in for the host (Forge 47): mouse input events; cancelling one keeps the game from acting on it.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class InputEvent extends Event {
    public abstract static class MouseButton extends InputEvent {
        private final int button, action;

        /**
         * Modifiers are dropped here; Forge keeps them for getModifiers.
         */
        protected MouseButton(int button, int action, int modifiers) {
            this.button = button;
            this.action = action;
        }

        public int getButton() { return button; }
        public int getAction() { return action; }

        public static class Pre extends MouseButton {
            public Pre(int button, int action, int modifiers) { super(button, action, modifiers); }
        }
    }

    public static class MouseScrollingEvent extends InputEvent {
        private final double delta;
        private final boolean right;

        /**
         * Left and middle button flags are dropped here; Forge keeps them.
         */
        public MouseScrollingEvent(double delta, boolean leftDown, boolean middleDown, boolean rightDown) {
            this.delta = delta;
            this.right = rightDown;
        }

        public double getScrollDelta() { return delta; }
        public boolean isRightDown() { return right; }
    }
}
