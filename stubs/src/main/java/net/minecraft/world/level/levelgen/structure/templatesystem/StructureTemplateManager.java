// Stand-in for Minecraft's StructureTemplateManager: passed to structures during generation; the stand-in loads no NBT templates.
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructureTemplateManager {
}
