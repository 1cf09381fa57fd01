"""Rewrites an unpacked AAR's res/ files into what Debian's aapt (v1) reads: it knows none of
aapt2's <id> tag, a format on an android: attribute, an attribute named twice in one styleable, or
an @id/ that a layout uses before it defines it."""
import re
import sys


def once(styleable):
    seen = set()

    def keep(attr):
        name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
        if name in seen:
            return ''
        seen.add(name)
        return attr.group(0)
    return re.sub(r'<attr name="[^"]+"\s*/>', keep, styleable.group(0))


for path in sys.argv[1:]:
    with open(path, encoding='utf-8') as f:
        text = f.read()
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = re.sub(r'<attr format="[^"]+" name="android:', '<attr name="android:', text)
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', once, text, flags=re.S)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)
