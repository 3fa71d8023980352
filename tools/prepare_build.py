#!/usr/bin/env python3
"""Prepares the app module's build; Maven runs it before compiling.

1. Copies src/main/java, less the files named in build-excludes.txt, to app/target/src: the build
   compiles that copy, so files come into the build as they leave the list.
2. Links src/main/res with the res of every unpacked AAR (libs/target/aars) by Debian's aapt (v1)
   against Debian's framework-res.apk, into a resource APK, and writes R.java for the app, the chat
   SDK and every library package that has resources.
3. Writes com/android/tools/test_config.properties, through which Robolectric finds the resource
   APK, the manifest and the assets.
"""
import os
import re
import shutil
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
APP = os.path.join(ROOT, 'app')
TARGET = os.path.join(APP, 'target')
MAIN = os.path.join(ROOT, 'src', 'main')
AARS = os.path.join(ROOT, 'libs', 'target', 'aars')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGES = ['com.solredex.pk', 'com.zoho.livechat.android']


def copy_sources():
    excluded = set()
    with open(os.path.join(ROOT, 'build-excludes.txt'), encoding='utf-8') as f:
        for line in f:
            line = line.strip()
            if line and not line.startswith('#'):
                excluded.add(line)
    src = os.path.join(MAIN, 'java')
    out = os.path.join(TARGET, 'src')
    shutil.rmtree(out, ignore_errors=True)
    for folder, _, files in os.walk(src):
        for name in files:
            path = os.path.join(folder, name)
            rel = os.path.relpath(path, src).replace(os.sep, '/')
            if rel in excluded:
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            shutil.copyfile(path, dest)


MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
# What aapt v1 rejects in newer AARs, each with what it reads instead.
FIXES = [
    # newer than Debian's framework-res (Android 10)
    (re.compile(r'\s+android:lStar="[^"]*"'), ''),
    (re.compile(r'<attr name="android:lStar"\s*/>'), ''),
    (re.compile(r'<id name="([^"]+)"\s*/>'), r'<item type="id" name="\1"/>'),
    (re.compile(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>'), r'<attr name="\1"/>'),
    (re.compile(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>'), r'<item name="\1" type="dimen" format="fraction">\2</item>'),
]


NEWER_QUALIFIER = re.compile(r'-v(3[0-9])$')  # folders for APIs newer than framework-res


def apply_fixes(text, path):
    for pattern, replacement in FIXES:
        text = pattern.sub(replacement, text)
    if os.path.basename(os.path.dirname(path)).startswith('layout'):
        text = text.replace('"@id/', '"@+id/')  # aapt v1 takes no id used before its @+id
    return text


def fixed_res(name, res):
    """Returns a res folder that aapt v1 reads: Material's macros inlined, FIXES applied."""
    texts = {}
    macros = {}
    for folder, _, files in os.walk(res):
        for file in files:
            if file.endswith('.xml'):
                path = os.path.join(folder, file)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                texts[path] = text
                for m in MACRO.finditer(text):
                    macros[m.group(1)] = m.group(2).strip()
    newer = [d for d in os.listdir(res) if NEWER_QUALIFIER.search(d)]
    if not macros and not newer and all(apply_fixes(t, p) == t for p, t in texts.items()):
        return res
    out = os.path.join(TARGET, 'res-fixed', name)
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(res, out)
    for folder in newer:
        shutil.rmtree(os.path.join(out, folder))
    for path, text in texts.items():
        if os.path.basename(os.path.dirname(path)) in newer:
            continue
        new = MACRO.sub('', text)
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
        new = apply_fixes(new, path)
        if new != text:
            with open(os.path.join(out, os.path.relpath(path, res)), 'w', encoding='utf-8') as f:
                f.write(new)
    return out


def link_resources():
    res_dirs = []
    if os.path.isdir(os.path.join(MAIN, 'res')):
        res_dirs.append(os.path.join(MAIN, 'res'))
    packages = list(APP_PACKAGES)
    for name in sorted(os.listdir(AARS)):
        aar = os.path.join(AARS, name)
        res = os.path.join(aar, 'res')
        with open(os.path.join(aar, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        r_txt = os.path.join(aar, 'R.txt')
        has_r = os.path.isfile(r_txt) and os.path.getsize(r_txt) > 0
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(fixed_res(name, res))
        if has_r and package not in packages:
            packages.append(package)
    gen = os.path.join(TARGET, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(MAIN, 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-J', gen, '-F', os.path.join(TARGET, 'resources.ap_'),
           '--extra-packages', ':'.join(packages[1:])]
    if os.path.isdir(os.path.join(MAIN, 'assets')):
        cmd += ['-A', os.path.join(MAIN, 'assets')]
    for res in res_dirs:
        cmd += ['-S', res]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stdout + result.stderr)
        sys.exit('aapt failed')
    alias_dropped_attrs(gen)


# Styleable indexes the libraries' classes read that FIXES took out (attributes newer than the
# framework), each with the index that stands in for it: androidx.core reads
# ColorStateListItem_android_lStar, and without the field every XML colour state list fails.
ALIASES = [('ColorStateListItem_android_lStar', 'ColorStateListItem_lStar')]


def alias_dropped_attrs(gen):
    for folder, _, files in os.walk(gen):
        for name in files:
            path = os.path.join(folder, name)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = text
            for missing, present in ALIASES:
                if missing not in new:
                    new = re.sub(r'(public static final int %s\s*=\s*(\d+);)' % present,
                                 r'\1\n        public static final int %s=\2;' % missing, new)
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


def write_test_config():
    folder = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(folder, exist_ok=True)
    assets = os.path.join(MAIN, 'assets')
    with open(os.path.join(folder, 'test_config.properties'), 'w', encoding='utf-8') as f:
        f.write('android_resource_apk=%s\n' % os.path.join(TARGET, 'resources.ap_'))
        f.write('android_merged_manifest=%s\n' % os.path.join(MAIN, 'AndroidManifest.xml'))
        f.write('android_merged_assets=%s\n' % assets)
        f.write('android_custom_package=com.solredex.pk\n')


if __name__ == '__main__':
    copy_sources()
    link_resources()
    write_test_config()
