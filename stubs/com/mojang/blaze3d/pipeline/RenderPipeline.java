// Stand-in for the game's RenderPipeline: only passed through to the draw context.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
}
