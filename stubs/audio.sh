#!/usr/bin/env bash
# The audio device for sound.Sound: Debian's pulseaudio with a null sink, installed and started
# when none runs (Java's default mixer then plays through it, also as root).
if ! command -v pulseaudio >/dev/null || ! ls /usr/lib/*/alsa-lib/libasound_module_pcm_pulse.so >/dev/null 2>&1; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq pulseaudio libasound2-plugins >/dev/null
fi
pactl info >/dev/null 2>&1 || pulseaudio -D --exit-idle-time=-1 -n --load=module-null-sink --load=module-native-protocol-unix 2>/dev/null
for i in 1 2 3 4 5 6 7 8 9 10; do pactl info >/dev/null 2>&1 && exit 0; sleep 0.5; done
echo "audio: pulseaudio did not start" >&2
