// Stand-in for Mojang's RenderPipeline: a named pipeline id that draw records refer to.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
    @Override
    public String toString() {
        return location;
    }
}
