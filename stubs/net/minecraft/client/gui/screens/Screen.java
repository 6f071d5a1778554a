package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's Screen: a click goes to the first widget that takes it, which then has the focus.
 */
public abstract class Screen
{
	/** What Screens.getWidgets hands out. */
	public final List<AbstractWidget> widgets = new ArrayList<>();

	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;

	private AbstractWidget focused;

	/**
	 * The title is dropped here, whereas Minecraft's Screen keeps it for getTitle and narration.
	 */
	protected Screen(Component title)
	{
	}

	public final void init(Minecraft minecraft, int width, int height)
	{
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		rebuildWidgets();
	}

	protected void init()
	{
	}

	protected void rebuildWidgets()
	{
		widgets.clear();
		focused = null;
		init();
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget)
	{
		widgets.add(widget);
		return widget;
	}

	public AbstractWidget getFocused()
	{
		return focused;
	}

	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta)
	{
		for (AbstractWidget widget : widgets)
		{
			widget.extractRenderState(graphics, mouseX, mouseY, delta);
		}
	}

	public boolean mouseClicked(MouseButtonEvent event, boolean doubled)
	{
		// A copy, as a click may rebuild the widgets.
		for (AbstractWidget widget : List.copyOf(widgets))
		{
			if (widget.mouseClicked(event, doubled))
			{
				focused = widget;
				return true;
			}
		}

		return false;
	}

	/**
	 * Always false here, whereas Minecraft's Screen passes the scroll to the child under the
	 * mouse.
	 */
	public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount)
	{
		return false;
	}

	public void onClose()
	{
		// Esc: the title screen stays open.
	}
}
