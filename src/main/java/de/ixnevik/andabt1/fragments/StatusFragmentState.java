package de.ixnevik.andabt1.fragments;

/**
 * Two layout sizes for the status screen. Large shows the settings button and pause text at full
 * battery scale; Small hides both and shrinks the battery icon to 0.7.
 */
public enum StatusFragmentState {
	StatusFragmentStateLarge,
	StatusFragmentStateSmall,
	}
