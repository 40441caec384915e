// Stand-in for the host (Forge 47): the loader posts it once on the mod bus; every DeferredRegister then fills its registry.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
}
